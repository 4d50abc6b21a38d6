/*
 * Shows the scenic spots as a paged list, 20 per request, and lets the user open, add, enable or
 * disable a spot. loadSightList is the only loader; onResume, pull-to-refresh and the retry panel
 * set pageNo to 1 first, while load-more sets it to one past loadedPageNo, and showSightList then
 * replaces or extends sightList, which the adapter draws. A row's more button records
 * selectedPosition and opens the action overlay. The overlay buttons read that position either to
 * disable a spot after confirmation, or to ask the server whether it may be enabled before showing
 * the matching dialog.
 */
package com.melnorio.scenic.ui.activity.scenic.sight;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melnorio.common.util.ToastUtils;
import com.melnorio.common.widget.adapter.CommonAdapter;
import com.melnorio.common.widget.adapter.CommonViewHolder;
import com.melnorio.common.widget.adapter.RecyclerItemListeners;
import com.melnorio.common.widget.tkrefreshlayout.Footer.NewLoadingView;
import com.melnorio.common.widget.tkrefreshlayout.OnRefreshListener;
import com.melnorio.common.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.melnorio.common.widget.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.melnorio.scenic.R;
import com.melnorio.scenic.bean.ScenicSpotTypeEnum;
import com.melnorio.scenic.http.ApiClient;
import com.melnorio.scenic.http.subscriber.ApiSubscriber;
import com.melnorio.scenic.http.callback.ResultCallback;
import com.melnorio.scenic.http.vo.CommonVO;
import com.melnorio.scenic.http.vo.ScenicSpotVO;
import com.melnorio.scenic.ui.activity.common.BaseActivity;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 景点管理
 */
public class SightManagerActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_title)
    TextView tvRightTitle;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.rl_loading_failed)
    RelativeLayout rlLoadingFailed;
    @BindView(R.id.ll_handle_sight_list)
    RelativeLayout llHandleSightList;
    @BindView(R.id.rv_sight_list)
    RecyclerView rvSightList;
    @BindView(R.id.trl)
    TwinklingRefreshLayout trl;
    @BindView(R.id.tv_no_data_tip)
    TextView tvNoDataTip;
    @BindView(R.id.tv_disable)
    TextView tvDisable;
    @BindView(R.id.ll_more)
    LinearLayout llMore;

    /**
     * Draws sightList itself, so any change to that list needs a notify call on this adapter
     * before it shows.
     */
    private CommonAdapter<ScenicSpotVO.ContentBean> adapter;
    /**
     * Index into sightList of the row last acted on. A row tap or a row's more button sets it; the
     * overlay actions and the needMoreInfo dialog read it, each checking it against the list size
     * first.
     */
    private int selectedPosition;
    /**
     * Spots received so far in page order, followed by a sentinel entry named "last" once the
     * server reports the final page.
     */
    private ArrayList<ScenicSpotVO.ContentBean> sightList = new ArrayList<>();
    /**
     * Page the current request asks for; 1 means the first page, and the load callbacks read this
     * field to choose between first-page and later-page handling.
     */
    private int pageNo = 1;
    /**
     * Last page number whose response arrived. Only onNext moves it, so a failed request leaves it
     * unchanged.
     */
    private int loadedPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sight_manager);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Reloads from the first page on every resume, including the first one after onCreate and each
     * return from SightBasicInfoActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageNo = 1;
        loadSightList();
    }

    /**
     * One Intent is made up front, and only the cases that start an activity give it a target.
     * Both overlay actions hide the overlay right after starting their work, whether or not
     * selectedPosition was in range.
     */
    @OnClick({R.id.ll_back, R.id.ll_more, R.id.popup_ground, R.id.rl_loading_failed, R.id.tv_disable, R.id.tv_modify_info})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // The retry panel is shown only after a first-page failure, so it restarts from page
            // 1.
            case R.id.rl_loading_failed:
                pageNo = 1;
                loadSightList();
                break;
            // An enabled spot is disabled after a confirm dialog. A disabled spot is not enabled
            // directly: checkSightStatus first asks the server and picks the dialog from its
            // answer.
            case R.id.tv_disable:
                if (selectedPosition >= 0 && selectedPosition < sightList.size()) {
                    if (sightList.get(selectedPosition).isEnabled()) {
                        showHandleDialog("disable", String.valueOf(sightList.get(selectedPosition).getId()),
                                String.valueOf(sightList.get(selectedPosition).getName()));
                    } else {
                        checkSightStatus(String.valueOf(sightList.get(selectedPosition).getId()),
                                String.valueOf(sightList.get(selectedPosition).getName()));
                    }
                }
                llHandleSightList.setVisibility(View.GONE);
                break;

            // The add icon opens SightBasicInfoActivity with no "info" extra, unlike the edit
            // paths, which pass the selected spot.
            case R.id.ll_more:
                intent.setClass(this, SightBasicInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_modify_info:
                if (selectedPosition >= 0 && selectedPosition < sightList.size()) {
                    intent.setClass(this, SightBasicInfoActivity.class);
                    intent.putExtra("info", sightList.get(selectedPosition));
                    startActivity(intent);
                }
                llHandleSightList.setVisibility(View.GONE);
                break;

            // The background behind the overlay closes it without acting.
            case R.id.popup_ground:
                llHandleSightList.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the bound fields, so it must run after ButterKnife.bind. It sets up the title bar, the
     * list with its adapter and tap handling, and the refresh layout's header, footer and
     * listeners.
     */
    private void initViews() {
        setStatusBar();
        tvTitle.setText(getString(R.string.home_sight_manager));
        llMore.setVisibility(View.VISIBLE);
        // The title bar's more icon becomes an add button; its container opens an empty info
        // screen.
        ivMore.setImageDrawable(getResources().getDrawable(R.mipmap.icon_nav_add));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSightList.setLayoutManager(linearLayoutManager);
        adapter = new CommonAdapter<ScenicSpotVO.ContentBean>(this, sightList, R.layout.item_sight) {
            @Override
            protected void convert(CommonViewHolder holder, ScenicSpotVO.ContentBean contentBean, final int position) {
                bindSightItem(holder, contentBean, position);
            }
        };
        adapter.setOnItemClickListener(new RecyclerItemListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                selectedPosition = position;
                // The end-of-list row ("last") opens nothing.
                if (selectedPosition >= 0 && selectedPosition < sightList.size()
                        && !"last".equals(sightList.get(selectedPosition).getName())) {
                    intent.setClass(SightManagerActivity.this, SightBasicInfoActivity.class);
                    intent.putExtra("info", sightList.get(selectedPosition));
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rvSightList.setAdapter(adapter);
        ProgressLayout progressLayout = new ProgressLayout(this);
        progressLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        trl.setHeaderView(progressLayout);
        NewLoadingView loadingView = new NewLoadingView(this);
        // LayoutParams sizes are in pixels, so the footer is 150 px tall; it centres the inflated
        // layout_footer view.
        loadingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        loadingView.setGravity(Gravity.CENTER);
        View loadMoreView = getLayoutInflater().inflate(R.layout.layout_footer, null);
        loadingView.addView(loadMoreView);
        trl.setBottomView(loadingView);
        trl.setMaxHeadHeight(140);
        trl.setFloatRefresh(true);
        trl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh starts over at page 1, and showSightList then clears the list before
                // adding rows.
                pageNo = 1;
                loadSightList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page number is advanced before the request is made, so loadSightList asks
                // for the page after the last one that arrived; a failed page is asked for again.
                pageNo = loadedPageNo + 1;
                loadSightList();
            }
        });
    }

    /**
     * Shows a dialog_common dialog whose type picks the title and the right button's action. With
     * "enable" or "disable", it calls updateSightEnabled for id with true or false; "needMoreInfo"
     * relabels the button and opens the selected spot's info screen. Any other type leaves the
     * right button without a listener. The dialog is shown before the listeners are set, which
     * works because they are attached in the same main-thread pass, before a tap can be delivered.
     * The left button and the close icon only dismiss.
     */
    private void showHandleDialog(String type, final String id, final String name) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
        TextView tvDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        Button btnLeft = (Button) dialogView.findViewById(R.id.btn_left);
        Button btnRight = (Button) dialogView.findViewById(R.id.btn_right);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .show();
        switch (type) {
            case "enable":
                tvDialogTitle.setText(getString(R.string.sight_dialog_enable));
                tvContent.setText(name);
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        updateSightEnabled(id, true);
                    }
                });
                break;

            case "disable":
                tvDialogTitle.setText(getString(R.string.sight_dialog_disable));
                tvContent.setText(name);
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        updateSightEnabled(id, false);
                    }
                });
                break;

            case "needMoreInfo":
                tvDialogTitle.setText(getString(R.string.sight_dialog_need_more_info));
                tvContent.setText(name);
                btnRight.setText(getString(R.string.sight_dialog_add));
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // This branch takes the spot from selectedPosition rather than from id; id
                        // and name only feed the text.
                        if (selectedPosition >= 0 && selectedPosition < sightList.size()) {
                            intent.setClass(SightManagerActivity.this, SightBasicInfoActivity.class);
                            intent.putExtra("info", sightList.get(selectedPosition));
                            startActivity(intent);
                        }
                    }
                });
                break;

            default:
                break;
        }
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills one row. The sentinel named "last" shows only the no-more-data text. Every other row
     * shows its name, an on or off icon from isEnabled, a type icon and a more button. Both
     * visibilities are set on each call because holders are reused between sentinel and normal
     * rows.
     */
    private void bindSightItem(CommonViewHolder holder, final ScenicSpotVO.ContentBean contentBean, final int position) {
        if (contentBean.getName().equals("last")) {
            holder.getView(R.id.rl_info).setVisibility(View.GONE);
            holder.getView(R.id.tv_no_more_data).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.rl_info).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_no_more_data).setVisibility(View.GONE);
            //景点名称
            holder.setText(R.id.tv_name, contentBean.getName());

            //判断景点状态
            if (contentBean.isEnabled()) {
                // setCompoundDrawables draws a drawable only within its bounds. Without setBounds
                // the icon would have zero size. The drawable goes in the right-hand slot.
                Drawable drawable = getResources().getDrawable(R.mipmap.btn_on);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView) holder.getView(R.id.tv_name)).setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.btn_off);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView) holder.getView(R.id.tv_name)).setCompoundDrawables(null, null, drawable, null);
            }
            //景点场景
            ScenicSpotTypeEnum scenicSpotTypeEnum = ScenicSpotTypeEnum.getServiceTypeByCode(contentBean.getTypeCode());
            ((ImageView) holder.getView(R.id.iv_icon)).setImageResource(scenicSpotTypeEnum.getIconId());
            // Opens the action overlay for this row. The toggle gets the disable label for an
            // enabled spot and the enable label otherwise, and selectedPosition records the row.
            // The bean and position are the ones captured when the row was bound.
            holder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llHandleSightList.setVisibility(View.VISIBLE);
                    if (contentBean.isEnabled()) {
                        tvDisable.setText(getString(R.string.disable));
                    } else {
                        tvDisable.setText(getString(R.string.enable));
                    }
                    selectedPosition = position;
                }
            });

        }
    }

    /**
     * Requests page pageNo of the spot list, 20 per page, with "view" as the first argument. The
     * call runs on the IO scheduler and all callbacks run on the main thread, so they can touch
     * views. The subscription is registered with the base activity's manager under the same key
     * the other two requests use.
     */
    private void loadSightList() {
        Subscription subscription = ApiClient.getInstance().getSpotApi().listSpots("view", String.valueOf(pageNo), "20")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber(new ResultCallback() {
                    @Override
                    public void onStart() {
                        // Clears any earlier empty or failed panel. The blocking progress dialog
                        // appears only for page 1, while later pages use the list's footer loader.
                        llNoData.setVisibility(View.GONE);
                        rlLoadingFailed.setVisibility(View.GONE);
                        if (pageNo == 1) {
                            showProgressDialogNoCancel();
                        }
                    }

                    public void handleResult(ScenicSpotVO result) {
                        showSightList(result);
                    }

                    @Override
                    public void onNext(Object result) {
                        // Recorded before the list is drawn. Example: after pages 1 and 2,
                        // loadedPageNo is 2 and load-more asks for 3. If that request fails, this
                        // line never runs, so the next load-more asks for 3 again.
                        loadedPageNo = pageNo;
                        handleResult((ScenicSpotVO) result);
                    }

                    @Override
                    public void showMessage(String message) {
                        // A first-page failure shows the tap-to-retry panel; a later-page failure
                        // keeps the rows already shown and only toasts the message.
                        if (pageNo == 1) {
                            rlLoadingFailed.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.show(SightManagerActivity.this, message);
                        }
                    }

                    @Override
                    public void hideLoading() {
                        // trl is null once the view binding has been cleared, so this check covers
                        // a callback that arrives after that.
                        if (trl != null) {
                            trl.finishRefreshing();
                            // Also ends a load-more that failed, so the list can be pulled again.
                            trl.finishLoadmore();
                        }
                        // Closes the dialog only in the case where onStart opened it.
                        if (pageNo == 1) {
                            dissmissProgressDialog();
                        }
                    }
                }));
        getRxApiManager().add("CANCEL_REQUEST", subscription);
    }

    /**
     * Sends the new enabled flag for spot id to the server and shows a progress dialog during the
     * call. Any message in the response is toasted. hideLoading closes both the dialog and the
     * action overlay when the request ends.
     */
    private void updateSightEnabled(String id, final Boolean enabled) {
        Subscription subscription = ApiClient.getInstance().getSpotApi().setSpotEnabled(id, enabled)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber(new ResultCallback() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    public void handleResult(CommonVO result) {
                        if (result != null) {
                            ToastUtils.show(SightManagerActivity.this, result.getMsg());
                        }
                        // On success, with or without a message, only the local flag is flipped
                        // and the rows are redrawn. No reload happens, so the row's on/off icon
                        // and the overlay's label follow this flag.
                        if (result != null && result.isSuccess()) {
                            if (selectedPosition >= 0 && selectedPosition < sightList.size()) {
                                sightList.get(selectedPosition).setEnabled(enabled);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((CommonVO) result);
                    }

                    @Override
                    public void showMessage(String message) {
                        ToastUtils.show(SightManagerActivity.this, message);
                    }

                    @Override
                    public void hideLoading() {
                        dissmissProgressDialog();
                        llHandleSightList.setVisibility(View.GONE);
                    }
                }));
        getRxApiManager().add("CANCEL_REQUEST", subscription);
    }

    /**
     * Asks the server whether spot id may be enabled, with no progress dialog. A message of
     * exactly "true" leads to the enable dialog. Any other message, an empty one or a null result
     * leads to the needMoreInfo dialog. showMessage only toasts, so no dialog opens in that case.
     */
    private void checkSightStatus(final String id, final String name) {
        Subscription subscription = ApiClient.getInstance().getSpotApi().getSpotEnabled(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber(new ResultCallback() {
                    @Override
                    public void onStart() {
                    }

                    public void handleResult(CommonVO result) {
                        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                            if ("true".equals(result.getMsg())) {
                                showHandleDialog("enable", id, name);
                            } else {
                                showHandleDialog("needMoreInfo", id, name);
                            }
                        } else {
                            showHandleDialog("needMoreInfo", id, name);
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((CommonVO) result);
                    }

                    @Override
                    public void showMessage(String message) {
                        ToastUtils.show(SightManagerActivity.this, message);
                    }

                    @Override
                    public void hideLoading() {

                    }
                }));
        getRxApiManager().add("CANCEL_REQUEST", subscription);
    }

    /**
     * Applies one page. With rows, page 1 replaces sightList and later pages append and end the
     * load-more animation. A page marked last adds the sentinel and turns load-more off; otherwise
     * load-more is on. An empty first page shows the no-data panel, and an empty later page keeps
     * the list and turns load-more off. Example: 20 rows with last false on page 1 give 20 entries
     * and load-more on; 7 rows with last true on page 2 give 28 entries, the last of them the
     * sentinel.
     */
    private void showSightList(ScenicSpotVO result) {
        if (result != null && result.getContent() != null && result.getContent().size() > 0) {
            rvSightList.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            if (pageNo == 1) {
                sightList.clear();
            } else {
                trl.finishLoadmore();
            }
            sightList.addAll(result.getContent());
            if (result.isLast()) {
                ScenicSpotVO.ContentBean last = new ScenicSpotVO.ContentBean();
                last.setName("last");
                sightList.add(last);
                trl.setEnableLoadmore(false);
            } else {
                trl.setEnableLoadmore(true);
            }
            adapter.notifyDataSetChanged();
        } else if (pageNo == 1) {
            rvSightList.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            tvNoDataTip.setText(getString(R.string.sight_no));
        } else {
            rvSightList.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            trl.setEnableLoadmore(false);
        }
    }

}
