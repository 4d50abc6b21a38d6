/*
 * Shows a paged list of facility spots, 20 per request, with pull-to-refresh and load-more, and
 * lets the user open, add, enable or disable a facility. onResume and pull-to-refresh set pageNum
 * to 1, and load-more sets it to loadedPageNum + 1. Each then calls loadFacilities, whose callback
 * records loadedPageNum and passes the response to showFacilities. showFacilities replaces or
 * extends facilityList and appends a sentinel item named "last" once the server reports the final
 * page. A row's more button stores selectedPosition and shows an action panel, whose buttons read
 * that index to open, disable or enable the item through dialogs and the status requests.
 */
package com.melnorio.scenic.ui.activity.scenic.facility;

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
import com.melnorio.common.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.melnorio.common.widget.tkrefreshlayout.OnRefreshListener;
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

public class FacilityManagerActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.rl_loading_failed)
    RelativeLayout rlLoadingFailed;
    @BindView(R.id.rv_facility_list)
    RecyclerView rvFacilityList;
    @BindView(R.id.ll_handle_facility_list)
    RelativeLayout llHandleFacilityList;
    @BindView(R.id.ll_more)
    LinearLayout llMore;
    @BindView(R.id.trl)
    TwinklingRefreshLayout trl;
    @BindView(R.id.tv_disable)
    TextView tvDisable;
    @BindView(R.id.tv_no_data_tip)
    TextView tvNoDataTip;
    /**
     * Raw-typed adapter that draws facilityList with item_sight rows, delegating each row to
     * bindItem.
     */
    private CommonAdapter adapter;
    /**
     * Backing list shared with the adapter, changed in place so notifyDataSetChanged sees updates;
     * after the final page it ends with the "last" sentinel.
     */
    private ArrayList<ScenicSpotVO.ContentBean> facilityList = new ArrayList<ScenicSpotVO.ContentBean>();
    /**
     * Page being requested; 1 means the list is replaced and the full-screen progress dialog and
     * failure view apply.
     */
    private int pageNum = 1;
    /**
     * Last page whose response arrived, read at response time. After pages 1 and 2 arrive it is 2,
     * so the next load-more asks for page 3.
     */
    private int loadedPageNum = 1;
    /**
     * Row index set by a row tap or a row's more button and read later by the panel, the dialogs
     * and the status callback; every read checks it against the list size because the list may
     * have been reloaded since.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_manager);
        // Binding must precede initViews, which uses every bound field.
        ButterKnife.bind(this);

        // No load starts here; onResume runs right after and does the first load.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, for example from FacilityBasicInfoActivity, from page 1.
        pageNum = 1;
        loadFacilities();
    }

    @OnClick({R.id.ll_back, R.id.ll_more, R.id.rl_loading_failed, R.id.tv_disable, R.id.popup_ground, R.id.tv_modify_info})
    public void onViewClicked(View view) {
        // Shared by the branches that open FacilityBasicInfoActivity; the other branches leave it
        // unused.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_modify_info:
                // A reload may have shrunk the list since the index was stored, so out-of-range
                // selections open nothing.
                if (selectedPosition >= 0 && selectedPosition < facilityList.size()) {
                    intent.setClass(this, FacilityBasicInfoActivity.class);
                    intent.putExtra("info", facilityList.get(selectedPosition));
                    startActivity(intent);
                }
                // The panel closes whether or not the edit screen opened.
                llHandleFacilityList.setVisibility(View.GONE);
                break;
            case R.id.popup_ground:
                llHandleFacilityList.setVisibility(View.GONE);
                break;
            case R.id.tv_disable:
                if (selectedPosition >= 0 && selectedPosition < facilityList.size()) {
                    // Disabling asks for confirmation at once; enabling first asks the server
                    // through checkFacilityStatus, which picks the confirm dialog or the
                    // needs-more-info dialog.
                    if (facilityList.get(selectedPosition).isEnabled()) {
                        showActionDialog("disable", String.valueOf(facilityList.get(selectedPosition).getId()), String.valueOf(facilityList.get(selectedPosition).getName()));
                    } else {
                        checkFacilityStatus(String.valueOf(facilityList.get(selectedPosition).getId()), String.valueOf(facilityList.get(selectedPosition).getName()));
                    }
                }
                llHandleFacilityList.setVisibility(View.GONE);
                break;
            case R.id.rl_loading_failed:
                // Retries with the current pageNum, which is 1 whenever this view is visible.
                loadFacilities();
                break;
            case R.id.ll_more:
                // The add entry starts the edit screen with no "info" extra.
                intent.setClass(this, FacilityBasicInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setStatusBar();
        tvTitle.setText(getString(R.string.home_facility_manager));
        llMore.setVisibility(View.VISIBLE);
        // Turns the title bar's extra slot into an add button handled by the ll_more case.
        ivMore.setImageDrawable(getResources().getDrawable(R.mipmap.icon_nav_add));

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFacilityList.setLayoutManager(manager);

        // Uses facilityList itself as the adapter data, so later clear and addAll calls show up
        // after notifyDataSetChanged.
        adapter = new CommonAdapter<ScenicSpotVO.ContentBean>(this, facilityList, R.layout.item_sight) {
            @Override
            protected void convert(CommonViewHolder holder, ScenicSpotVO.ContentBean item, int position) {
                bindItem(holder, item, position);
            }
        };
        adapter.setOnItemClickListener(new RecyclerItemListeners.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Returns false, so long presses are not consumed.
                return false;
            }

            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                // Stored even for the sentinel row, which the check below then skips.
                selectedPosition = position;
                // The end-of-list row ("last") opens nothing.
                if (selectedPosition >= 0 && selectedPosition < facilityList.size()
                        && !"last".equals(facilityList.get(selectedPosition).getName())) {
                    intent.setClass(FacilityManagerActivity.this, FacilityBasicInfoActivity.class);
                    intent.putExtra("info", facilityList.get(selectedPosition));
                    startActivity(intent);
                }
            }
        });
        rvFacilityList.setAdapter(adapter);

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        trl.setHeaderView(headerView);

        NewLoadingView loadingView = new NewLoadingView(this);
        // Footer view is 150 pixels high and holds the layout_footer content.
        loadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
        loadingView.setGravity(Gravity.CENTER);

        View view = getLayoutInflater().inflate(R.layout.layout_footer, null);
        loadingView.addView(view);
        trl.setBottomView(loadingView);

        // Caps the pull-down header at 140 and lets it float over the list while refreshing.
        trl.setMaxHeadHeight(140);
        trl.setFloatRefresh(true);
        trl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pageNum = 1;
                loadFacilities();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Advances before loading, so showFacilities appends the page after the last one
                // that arrived; a failed page is asked for again.
                pageNum = loadedPageNum + 1;
                loadFacilities();
            }
        });
    }

    /**
     * A sentinel row hides the info block and shows only the no-more-data text. Other rows show
     * the name with an on or off switch image and a type icon.
     */
    private void bindItem(CommonViewHolder holder, final ScenicSpotVO.ContentBean item, final int position) {
        if (item.getName().equals("last")) {
            holder.getView(R.id.rl_info).setVisibility(View.GONE);
            holder.getView(R.id.tv_no_more_data).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.rl_info).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_no_more_data).setVisibility(View.GONE);
            holder.setText(R.id.tv_name, item.getName());

            if (item.isEnabled()) {
                Drawable drawable = getResources().getDrawable(R.mipmap.btn_on);
                // setCompoundDrawables draws nothing without bounds, so the drawable is sized to
                // its minimum dimensions first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView) holder.getView(R.id.tv_name)).setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.btn_off);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView) holder.getView(R.id.tv_name)).setCompoundDrawables(null, null, drawable, null);
            }

            // Maps the item's type code to an enum entry whose icon is shown.
            ScenicSpotTypeEnum typeCode = ScenicSpotTypeEnum.getServiceTypeByCode(item.getTypeCode());
            ((ImageView) holder.getView(R.id.iv_icon)).setImageResource(typeCode.getIconId());

            // Opens the action panel, labels the toggle Disable or Enable from the item's state at
            // bind time, and records the row index that the panel actions use.
            holder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llHandleFacilityList.setVisibility(View.VISIBLE);
                    if (item.isEnabled()) {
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
     * 渲染设施列表
     *
     * @param vo 服务返回VO
     */
    private void showFacilities(ScenicSpotVO vo) {
        // A null or empty response on page 1 switches to the empty-state view. On a later page the
        // list stays and load-more is turned off.
        if (vo == null || vo.getContent() == null
                || vo.getContent().size() <= 0) {
            if (pageNum == 1) {
                rvFacilityList.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                tvNoDataTip.setText(getString(R.string.sight_facility_no));
            } else {
                rvFacilityList.setVisibility(View.VISIBLE);
                llNoData.setVisibility(View.GONE);
                trl.setEnableLoadmore(false);
            }

            return;
        }

        rvFacilityList.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);

        // Page 1 replaces the list; later pages append and end the footer animation.
        if (pageNum == 1) {
            facilityList.clear();
        } else {
            trl.finishLoadmore();
        }

        facilityList.addAll(vo.getContent());
        // Example: page 1 returns 20 items, not last, so 20 entries with load-more on. Page 2
        // returns 5, last, so 25 items plus the sentinel make 26 entries and load-more is off.
        if (vo.isLast()) {
            ScenicSpotVO.ContentBean lastItem = new ScenicSpotVO.ContentBean();
            lastItem.setName("last");
            facilityList.add(lastItem);
            trl.setEnableLoadmore(false);
        } else {
            trl.setEnableLoadmore(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 启用/禁用 设施提示框
     *
     * @param action disable 禁用操作
     *               enable 启用操作
     *               needMoreInfo 信息完善提示
     * @param name   设施名称
     */
    private void showActionDialog(String action, String id, String name) {
        // Shows a dialog_common dialog for the given action; the right button runs the action and
        // the left button and close icon only dismiss. An action string other than the three cases
        // leaves the right button without a listener.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        Button btnLeft = (Button) view.findViewById(R.id.btn_left);
        final Button btnRight = (Button) view.findViewById(R.id.btn_right);

        // show() displays the dialog at once; titles and listeners are set on its views
        // afterwards.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view).show();

        switch (action) {
            case "disable":
                tvDialogTitle.setText(getString(R.string.sight_facility_dialog_disable));
                tvContent.setText(name);

                // Confirming dismisses the dialog and sends enabled=false for this id.
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        //禁用操作 网络请求
                        changeFacilityStatus(id, false);
                    }
                });
                break;
            case "enable":
                tvDialogTitle.setText(getString(R.string.sight_facility_dialog_enable));
                tvContent.setText(name);

                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        //启用操作 网络请求
                        changeFacilityStatus(id, true);
                    }
                });
                break;

            case "needMoreInfo":
                tvDialogTitle.setText(getString(R.string.sight_dialog_need_more_info));
                tvContent.setText(name);
                // The right button is relabeled and opens the edit screen for the selected item,
                // where the missing details can be filled in.
                btnRight.setText(getString(R.string.sight_dialog_add));

                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        Intent intent = new Intent();
                        if (selectedPosition >= 0 && selectedPosition < facilityList.size()) {
                            intent.setClass(FacilityManagerActivity.this, FacilityBasicInfoActivity.class);
                            intent.putExtra("info", facilityList.get(selectedPosition));
                            startActivity(intent);
                        }
                    }
                });
                break;

        }

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * 查询设施列表请求
     */
    private void loadFacilities() {
        // Requests type "spot", page pageNum, size 20. The work runs on the IO scheduler and
        // results arrive on the main thread.
        Subscription subscription = ApiClient.getInstance().getSpotApi().listSpots("spot",
                String.valueOf(pageNum), "20")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber(new ResultCallback() {
                    @Override
                    public void onNext(Object o) {
                        // Records the page that just arrived, so load-more continues from it.
                        loadedPageNum = pageNum;
                        onSuccess((ScenicSpotVO) o);
                    }

                    @Override
                    public void onStart() {
                        // Only first-page loads show the blocking progress dialog; paging relies
                        // on the footer animation.
                        if (pageNum == 1) {
                            showProgressDialog();
                        }
                    }

                    public void onSuccess(ScenicSpotVO vo) {
                        rlLoadingFailed.setVisibility(View.GONE);
                        if (vo != null) {
                            showFacilities(vo);
                        }
                    }

                    @Override
                    public void showMessage(String message) {
                        // The full-screen retry view is shown only for first-page failures; later
                        // pages just show the toast.
                        if (pageNum == 1) {
                            rlLoadingFailed.setVisibility(View.VISIBLE);
                        }
                        ToastUtils.show(FacilityManagerActivity.this, message);
                    }

                    @Override
                    public void hideLoading() {
                        // Null-checked because the binding may have been cleared before the
                        // callback arrives.
                        if (trl != null) {
                            trl.finishRefreshing();
                            // Also ends a load-more that failed, so the list can be pulled again.
                            trl.finishLoadmore();
                        }

                        if (pageNum == 1) {
                            dissmissProgressDialog();
                        }
                    }
                }));
        // All three requests are registered with the manager from BaseActivity under this same
        // key.
        getRxApiManager().add("CANCEL_REQUEST", subscription);
    }

    private void changeFacilityStatus(String id, Boolean enable) {
        // Sends the new enabled flag for the id under a progress dialog; hideLoading also closes
        // the action panel.
        Subscription subscription = ApiClient.getInstance().getSpotApi().setSpotEnabled(id, enable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber(new ResultCallback() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((CommonVO) o);
                    }

                    public void onSuccess(CommonVO vo) {
                        if (vo != null) {
                            ToastUtils.show(FacilityManagerActivity.this, vo.getMsg());
                        }
                        // On success, with or without a message, only the local item is flipped
                        // and redrawn, with no list reload. A stale selectedPosition skips the
                        // local update.
                        if (vo != null && vo.isSuccess() && selectedPosition >= 0 && selectedPosition < facilityList.size()) {
                            facilityList.get(selectedPosition).setEnabled(enable);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void showMessage(String message) {
                        ToastUtils.show(FacilityManagerActivity.this, message);
                    }

                    @Override
                    public void hideLoading() {
                        dissmissProgressDialog();
                        llHandleFacilityList.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }
                }));
        getRxApiManager().add("CANCEL_REQUEST", subscription);
    }

    private void checkFacilityStatus(String id, String name) {
        // Asks the server whether the facility may be enabled, with no progress indicator.
        Subscription subscription = ApiClient.getInstance().getSpotApi().getSpotEnabled(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber(new ResultCallback() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((CommonVO) o);
                    }

                    public void onSuccess(CommonVO vo) {
                        if (vo != null && !TextUtils.isEmpty(vo.getMsg())) {
                            // Only a message of exactly "true" leads to the enable dialog. Any
                            // other message, an empty one or a null response leads to the
                            // needs-more-info dialog.
                            if ("true".equals(vo.getMsg())) {
                                showActionDialog("enable", id, name);
                            } else {
                                showActionDialog("needMoreInfo", id, name);
                            }
                        } else {
                            showActionDialog("needMoreInfo", id, name);
                        }
                    }

                    @Override
                    public void showMessage(String message) {
                        ToastUtils.show(FacilityManagerActivity.this, message);
                    }

                    @Override
                    public void hideLoading() {
                    }

                    @Override
                    public void onStart() {
                    }
                }));
        getRxApiManager().add("CANCEL_REQUEST", subscription);
    }
}
