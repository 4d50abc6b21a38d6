/*
 * Lets a user pick one main picture and up to 20 slider pictures for a sight spot, then sends them
 * together with the spot's other fields as one multipart form. onCreate reads the "info" extra.
 * When that extra has a positive id, loadSpotDetail shows the saved main image, and
 * downloadLoopPics copies each slider image into the picture cache folder so every slider entry
 * becomes a local file path. Picking goes through requestCameraPermission, the bottom chooser and
 * onActivityResult, and isSurfacePicMode decides whether a result fills surfacePicPath or is
 * appended to loopPicPaths. The publish button creates a new spot or updates the existing one,
 * depending on that same id.
 */
package com.melnorio.scenic.ui.activity.scenic.sight;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.melnorio.common.util.CoordinateParser;
import com.melnorio.common.util.ToastUtils;
import com.melnorio.common.widget.adapter.CommonAdapter;
import com.melnorio.common.widget.adapter.CommonViewHolder;
import com.melnorio.common.widget.circleview.CircularImageView;
import com.melnorio.scenic.R;
import com.melnorio.scenic.bean.ImagesBean;
import com.melnorio.scenic.bean.ScenicSpotTypeEnum;
import com.melnorio.scenic.http.ApiClient;
import com.melnorio.scenic.http.subscriber.ApiSubscriber;
import com.melnorio.scenic.http.callback.ResultCallback;
import com.melnorio.scenic.http.vo.CommonVO;
import com.melnorio.scenic.http.vo.ScenicSpotVO;
import com.melnorio.scenic.http.vo.SightSpotDetailInfoVO;
import com.melnorio.scenic.ui.activity.common.BaseActivity;
import com.melnorio.scenic.ui.activity.common.ImageBigActivity;
import com.melnorio.scenic.ui.activity.common.ImageSelectActivity;
import com.melnorio.scenic.utils.FileHelper;
import com.melnorio.scenic.utils.ImagesUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 景点编辑 图片编辑Activity
 */

public class SightPicInfoActivity extends BaseActivity {

    private static final String TEMP_PHOTO_URI = "file:///" + Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_loop_pic_list)
    RecyclerView rvLoopPicList;
    @BindView(R.id.ll_take_photo_list)
    LinearLayout llTakePhotoList;
    @BindView(R.id.iv_surface_pic)
    CircularImageView ivSurfacePic;
    @BindView(R.id.iv_loop_pic)
    ImageView ivLoopPic;
    @BindView(R.id.popup_ground)
    View popupGround;
    @BindView(R.id.iv_surface_pic_delete)
    ImageView ivSurfacePicDelete;
    private Uri photoUri = Uri.parse(TEMP_PHOTO_URI);
    /**
     * Path returned by ImagesUtil.goToCamera. It is read back only when the result with request
     * code 1000 arrives, so it must still hold that path when the camera returns.
     */
    private String cameraImagePath = "";
    /**
     * Set by the two picture taps before the permission request, and read by onActivityResult to
     * route the result. Changing it while a picker is open would send the picture to the other
     * target.
     */
    private boolean isSurfacePicMode = true; //是否是主图编辑状态（标识当前选择图片操作是为了获取主图还是轮播图，默认为主图状态）
    /**
     * An empty value means there is no main picture, and publishing is refused while it is empty.
     * It holds a local file path after a pick, or the server's image string after loadSpotDetail.
     */
    private String surfacePicPath = ""; //存储主图缓存路径
    /**
     * Only a new camera or gallery pick sets this to true. publishSightSpot uploads faceImage only
     * in that case, so a main image loaded from the server is not sent again. Deleting the picture
     * does not reset it.
     */
    private boolean hasSurfacePic = false; //标识主图已重新选择
    private CommonAdapter loopPicAdapter; //轮播图列表Adapter
    /**
     * Every entry is a local file path. The adapter is built on this same list object, so each add
     * or remove must be followed by notifyDataSetChanged to show on screen.
     */
    private ArrayList<String> loopPicPaths = new ArrayList<>(); //轮播图路径List
    /**
     * readIntentExtras replaces this with the "info" extra, which can leave it null when the extra
     * is missing.
     */
    private ScenicSpotVO.ContentBean spotContent = new ScenicSpotVO.ContentBean(); //景点详情

    /**
     * 初始化控件
     */
    private void initViews() {
        setStatusBar();

        tvTitle.setText(getString(R.string.pic));

        // Slider thumbnails are laid out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rvLoopPicList.setLayoutManager(layoutManager);
        rvLoopPicList.setNestedScrollingEnabled(false);
        // The adapter is given loopPicPaths itself, so changes made in onActivityResult and
        // downloadLoopPics appear once the adapter is notified.
        loopPicAdapter = new CommonAdapter<String>(this, loopPicPaths, R.layout.item_image_select) {
            @Override
            protected void convert(CommonViewHolder holder, final String item, final int position) {
                // The shared item layout has a selection cell and an image cell; here only the
                // image cell is shown.
                holder.getView(R.id.rl_select_pic).setVisibility(View.GONE);
                holder.getView(R.id.rl_loop_pic).setVisibility(View.VISIBLE);
                CircularImageView loopPicImg = (CircularImageView) holder.getView(R.id.iv_loop_img);
                Glide.with(SightPicInfoActivity.this).load(item).placeholder(R.mipmap.ic_photo).centerCrop().into(loopPicImg);

                Observable.just(1).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
                        new Subscriber<Integer>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Integer value) {
                                handleValue(value);
                            }

                            public void handleValue(Integer value) {

                            }
                        }
                );
                holder.getView(R.id.iv_loop_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full-size viewer over all slider pictures, starting at this
                        // tile's position. Each path is used as both the basic and the url value.
                        Intent intent = new Intent(SightPicInfoActivity.this, ImageBigActivity.class);
                        ArrayList<ImagesBean> ordinaryImg = new ArrayList<>();
                        for (String path : loopPicPaths) {
                            ImagesBean imagesBean = new ImagesBean();
                            imagesBean.setBasic(path);
                            imagesBean.setUrl(path);
                            ordinaryImg.add(imagesBean);
                        }
                        intent.putExtra("ImgArray", ordinaryImg);
                        intent.putExtra("ImgPostion", position);
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.iv_delete_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove(Object) drops the first equal path. With duplicate paths, tapping
                        // either tile removes the first copy. The full notify then rebinds the
                        // tiles, so the captured positions stay current.
                        loopPicPaths.remove(item);
                        loopPicAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rvLoopPicList.setAdapter(loopPicAdapter);
    }

    @OnClick({R.id.ll_back, R.id.btn_publish, R.id.iv_loop_pic, R.id.tv_take_photo, R.id.tv_get_picture,
            R.id.tv_cancel, R.id.popup_ground, R.id.iv_surface_pic, R.id.iv_surface_pic_delete})
    public void onViewClicked(View view) {
        // One handler serves all nine click ids bound in the view binding.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_publish:
                // The main picture is checked first, so when both are missing only the
                // main-picture toast appears.
                if (TextUtils.isEmpty(surfacePicPath)) {
                    ToastUtils.show(this, getString(R.string.sight_surface_pic_null_toast));
                } else if (loopPicPaths == null || loopPicPaths.size() <= 0) {
                    ToastUtils.show(this, getString(R.string.sight_loop_pic_null_toast));
                } else {
                    // A positive id updates that spot; a zero or negative id creates a new one.
                    if (spotContent != null && spotContent.getId() > 0) {
                        //更新
                        publishSightSpot(String.valueOf(spotContent.getId()));
                    } else {
                        //新增
                        createSightSpot();
                    }
                }
                break;
            case R.id.iv_loop_pic:
                // The mode must be set before the permission request, because both the chooser and
                // the later result rely on it.
                isSurfacePicMode = false;
                // Example: with 20 slider pictures the toast shows and the chooser never opens;
                // with 19 it opens.
                if (loopPicPaths != null && loopPicPaths.size() >= 20) {
                    //图片限制20张
                    ToastUtils.show(this, getString(R.string.sight_pic_most_toast));
                } else {
                    requestCameraPermission();
                }
                break;
            case R.id.iv_surface_pic:
                // When a main picture exists, a tap shows it full size instead of opening the
                // chooser, so replacing it needs the delete button first.
                isSurfacePicMode = true;
                if (!TextUtils.isEmpty(surfacePicPath)) {
                    //查看大图
                    Intent intent = new Intent(this, ImageBigActivity.class);
                    ArrayList<ImagesBean> ordinaryImg = new ArrayList<>();
                    ImagesBean imagesBean = new ImagesBean();
                    imagesBean.setBasic(surfacePicPath);
                    imagesBean.setUrl(surfacePicPath);
                    ordinaryImg.add(imagesBean);
                    intent.putExtra("ImgArray", ordinaryImg);
                    startActivity(intent);
                } else {
                    //选择
                    requestCameraPermission();
                }
                break;
            case R.id.iv_surface_pic_delete:
                // Puts the placeholder back and empties the path, which blocks publishing until a
                // new main picture is picked. hasSurfacePic keeps its value.
                Glide.with(this).load(R.mipmap.ic_photo).centerCrop().into(ivSurfacePic);
                ivSurfacePicDelete.setVisibility(View.GONE);
                surfacePicPath = "";
                break;

            case R.id.tv_take_photo: //拍照
                popupGround.setVisibility(View.GONE);
                llTakePhotoList.setVisibility(View.GONE);
                // The chooser is hidden before leaving. The returned path is kept for the
                // request-code-1000 result.
                cameraImagePath = ImagesUtil.goToCamera(this);
                break;
            case R.id.tv_get_picture: //相册选择
                popupGround.setVisibility(View.GONE);
                llTakePhotoList.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setClass(this, ImageSelectActivity.class);
                // mostNum caps how many images the gallery may return, and "from" tags the purpose
                // of the pick.
                if (isSurfacePicMode) {
                    //主图，最多可选一张
                    intent.putExtra("mostNum", 1);
                    intent.putExtra("from", "sightSurfacePic");
                } else {
                    //轮播图，最多可选20张
                    if (loopPicPaths != null) {
                        // Only the remaining slots are offered. With 17 slider pictures the
                        // gallery may return at most 3, which keeps the total at 20.
                        intent.putExtra("mostNum", 20 - loopPicPaths.size());
                    } else {
                        intent.putExtra("mostNum", 20);
                    }
                    intent.putExtra("from", "sightLoopPic");
                }
                // Request code 1 is matched by the gallery branch of onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_cancel:
            case R.id.popup_ground:
                // Cancel and a tap on the dim backdrop both only hide the chooser.
                popupGround.setVisibility(View.GONE);
                llTakePhotoList.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 申请存储及相机权限
     */
    private void requestCameraPermission() {
        // requestEach emits one Permission per requested permission, storage then camera, so
        // handlePermissions runs once for each. Each denied one shows a toast; the chooser shows
        // at the camera emission, only when both were granted.
        RxPermissions.getInstance(SightPicInfoActivity.this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        ).subscribe(new Action1<Permission>() {
            // These fields live on this one subscriber across both emissions of a request. A
            // storage denial seen first therefore still blocks the chooser at the camera emission,
            // and each new tap starts again from true.
            boolean isWriteExternalPermission = true;
            boolean isCameraPermission = true;

            @Override
            public void call(Permission permission) {
                handlePermissions(permission);
            }

            public void handlePermissions(Permission permission) {
                if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !permission.granted) {
                    Toast.makeText(SightPicInfoActivity.this, R.string.camera_storage_permission_toast, Toast.LENGTH_LONG).show();
                    isWriteExternalPermission = false;
                }
                if (permission.name.equals(Manifest.permission.CAMERA) && !permission.granted) {
                    Toast.makeText(SightPicInfoActivity.this, R.string.camera_storage_permission_toast, Toast.LENGTH_LONG).show();
                    isCameraPermission = false;
                }
                // Example: storage denied and camera granted gives one toast, leaves
                // isWriteExternalPermission false, and keeps the chooser hidden.
                if (permission.name.equals(Manifest.permission.CAMERA) && isWriteExternalPermission && isCameraPermission) {
                    popupGround.setVisibility(View.VISIBLE);
                    llTakePhotoList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sight_pic_info);
        // Views must be bound before readIntentExtras and initViews use them. The detail request
        // is delivered on the main thread after onCreate returns, by which time initViews has
        // created loopPicAdapter.
        ButterKnife.bind(this);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is taken as the camera result. Only RESULT_OK changes state, so a cancelled shot
        // leaves everything as it was.
        if (requestCode == 1000) {
            //拍照

            if (resultCode == RESULT_OK) {
                if (isSurfacePicMode) {
                    //主图
                    Glide.with(this).load(cameraImagePath).placeholder(R.mipmap.ic_photo).centerCrop().into(ivSurfacePic);
                    ivSurfacePicDelete.setVisibility(View.VISIBLE);
                    // The photo becomes the main picture and is marked as changed, so an update
                    // will upload it.
                    surfacePicPath = cameraImagePath;
                    hasSurfacePic = true;
                } else {
                    //轮播图
                    loopPicPaths.add(cameraImagePath);
                    loopPicAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 1) {
            //从相册返回
            if (resultCode == RESULT_OK) {
                if (isSurfacePicMode) {
                    //主图编辑
                    surfacePicPath = data.getStringArrayListExtra("images").get(0);
                    Glide.with(this).load(surfacePicPath).placeholder(R.mipmap.ic_photo).centerCrop().into(ivSurfacePic);
                    ivSurfacePicDelete.setVisibility(View.VISIBLE);
                    hasSurfacePic = true;
                } else {
                    //轮播图编辑
                    loopPicPaths.addAll(data.getStringArrayListExtra("images"));
                    loopPicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 前一页面跳转获取参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is missing.
        spotContent = intent.getParcelableExtra("info");
        if (spotContent != null && spotContent.getId() > 0) {
            //编辑景点
            loadSpotDetail(String.valueOf(spotContent.getId()));
        }
    }

    /**
     * 更新景点
     *
     * @param spotId 景点ID
     */
    private void publishSightSpot(String spotId) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (hasSurfacePic) {
            //主图存在
            if (hasSurfacePic && !TextUtils.isEmpty(surfacePicPath)) { //主图发生变化
                File file = new File(surfacePicPath);
                RequestBody surfaceFileBody = RequestBody.create(MediaType.parse("image/*"), file);
                builder.addFormDataPart("faceImage", file.getName(), surfaceFileBody);
            }
        }
        // Every slider picture is sent on each update, each as its own part under the same name
        // "sliderImages". This is why server images are first copied to local files.
        for (int i = 0; i < loopPicPaths.size(); i++) {
            //轮播图
            File file = new File(loopPicPaths.get(i));
            RequestBody loopFileBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("sliderImages", file.getName(), loopFileBody);
        }
        MultipartBody requestBody = builder.build();
        // Longitude and latitude are parsed out of the spot's mapPoint and sent as strings,
        // together with the spot's own type code and its order turned into text.
        ApiClient.getInstance().getSpotApi().publishSpotOrdered(spotId, spotContent.getName(), String.valueOf(CoordinateParser.parseLongitude(spotContent.getMapPoint())),
                String.valueOf(CoordinateParser.parseLatitude(spotContent.getMapPoint())), spotContent.getTypeCode(),
                spotContent.getAddress(), String.valueOf(spotContent.getOrder()), spotContent.getIntro(), requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber(
                new ResultCallback() {
                    @Override
                    public void onStart() {
                        showProgressDialogNoCancel();
                    }

                    @Override
                    public void onNext(Object response) {
                        showResult((CommonVO) response);
                    }

                    public void showResult(CommonVO commonVO) {
                        // On success this opens SightManagerActivity without finishing this
                        // screen. On failure it shows the server's message, and a null response
                        // shows nothing.
                        if (commonVO != null && commonVO.isSuccess()) {
                            ToastUtils.show(SightPicInfoActivity.this, getString(R.string.sight_publish_success));
                            Intent intent = new Intent();
                            intent.setClass(SightPicInfoActivity.this, SightManagerActivity.class);
                            startActivity(intent);
                        } else if (commonVO != null) {
                            ToastUtils.show(SightPicInfoActivity.this, commonVO.getMsg());
                        }
                    }

                    @Override
                    public void showMessage(String message) {
                        ToastUtils.show(SightPicInfoActivity.this, message);
                    }

                    @Override
                    public void hideLoading() {
                        dissmissProgressDialog();
                        // Besides closing the dialog, this deletes the picture cache folder where
                        // downloadLoopPics stored its slider copies.
                        FileHelper.deleteFile(FileHelper.getPicCacheFolderPath(SightPicInfoActivity.this));
                    }
                }
        ));
    }

    /**
     * 新增景点
     */
    private void createSightSpot() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // There is no hasSurfacePic check here: a new spot always sends the file at
        // surfacePicPath, which the publish check has already made non-empty.
        File surfaceFile = new File(surfacePicPath);
        RequestBody surfaceFileBody = RequestBody.create(MediaType.parse("image/*"), surfaceFile);
        builder.addFormDataPart("faceImage", surfaceFile.getName(), surfaceFileBody);
        for (int i = 0; i < loopPicPaths.size(); i++) {
            //轮播图
            File file = new File(loopPicPaths.get(i));
            RequestBody loopFileBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("sliderImages", file.getName(), loopFileBody);
        }
        MultipartBody requestBody = builder.build();
        // The type is fixed to the VIEW code, whereas an update sends the spot's own type code.
        ApiClient.getInstance().getSpotApi().insertSpotOrdered(spotContent.getName(),
                String.valueOf(CoordinateParser.parseLongitude(spotContent.getMapPoint())),
                String.valueOf(CoordinateParser.parseLatitude(spotContent.getMapPoint())), ScenicSpotTypeEnum.VIEW.getCode(),
                spotContent.getAddress(), String.valueOf(spotContent.getOrder()), spotContent.getIntro(), requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber(
                new ResultCallback() {
                    @Override
                    public void onStart() {
                        showProgressDialogNoCancel();
                    }

                    @Override
                    public void onNext(Object response) {
                        showResult((CommonVO) response);
                    }

                    public void showResult(CommonVO commonVO) {
                        if (commonVO != null && commonVO.isSuccess()) {
                            ToastUtils.show(SightPicInfoActivity.this, getString(R.string.sight_publish_success));
                            Intent intent = new Intent();
                            intent.setClass(SightPicInfoActivity.this, SightManagerActivity.class);
                            startActivity(intent);
                        } else if (commonVO != null) {
                            ToastUtils.show(SightPicInfoActivity.this, commonVO.getMsg());
                        }
                    }

                    @Override
                    public void showMessage(String message) {
                        ToastUtils.show(SightPicInfoActivity.this, message);
                    }

                    @Override
                    public void hideLoading() {
                        // Unlike an update, creating a spot leaves the picture cache folder in
                        // place.
                        dissmissProgressDialog();
                    }
                }
        ));
    }

    /**
     * 获取景点详情
     *
     * @param spotId 景点ID
     */
    private void loadSpotDetail(String spotId) {
        // Asks for the detail of this id under the VIEW type code.
        ApiClient.getInstance().getSpotApi().getSpotDetail(ScenicSpotTypeEnum.VIEW.getCode(), spotId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber(new
                ResultCallback() {
            @Override
            public void onNext(Object response) {
                showResult((SightSpotDetailInfoVO) response);
            }

            @Override
            public void onStart() {
                showProgressDialogNoCancel();
            }

            public void showResult(SightSpotDetailInfoVO sightDetailInfo) {
                if (sightDetailInfo != null && sightDetailInfo.getContent() != null) {
                    // The server's image string goes straight into surfacePicPath, and
                    // hasSurfacePic stays false. An update made without picking again therefore
                    // sends no faceImage.
                    if (!TextUtils.isEmpty(sightDetailInfo.getContent().getImage())) {
                        //主图
                        Glide.with(SightPicInfoActivity.this).load(sightDetailInfo.getContent().getImage()).placeholder(R.mipmap
                                .ic_photo).centerCrop().into(ivSurfacePic);
                        ivSurfacePicDelete.setVisibility(View.VISIBLE);
                        surfacePicPath = sightDetailInfo.getContent().getImage();
                    }
                    // A null image list leaves the slider list empty.
                    if (sightDetailInfo.getContent().getImages() != null) {
                        //轮播图
                        downloadLoopPics(sightDetailInfo.getContent().getImages());
                    }
                }
            }

            @Override
            public void showMessage(String message) {
                ToastUtils.show(SightPicInfoActivity.this, message);
            }

            @Override
            public void hideLoading() {
                dissmissProgressDialog();
            }
        }));
    }

    /**
     * 通过Glide下载图片并存入文件夹
     *
     * @param images 网络图片路径
     */
    private void downloadLoopPics(List<ImagesBean> images) {
        if (loopPicPaths == null) loopPicPaths = new ArrayList<>();

        for (final ImagesBean image : images) {
            // Entries with an empty source are skipped, so the local list can be shorter than the
            // server's list.
            if (TextUtils.isEmpty(image.getSource())) continue;

            // Each image gets its own subscription on the io scheduler. Because these finish
            // independently, paths may be added in the order downloads finish rather than the
            // server's order.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        //Glide下载图片
                        Bitmap bitmap = Glide.with(BaseActivity.context).load(image.getSource()).asBitmap().into(Integer.MIN_VALUE,
                                Integer.MIN_VALUE).get();
                        File folder = new File(FileHelper.getPicCacheFolderPath(SightPicInfoActivity.this));
                        if (!folder.exists()) {
                            folder.createNewFile();
                        }
                        // The file name is the cache path followed by the current milliseconds, the
                        // image's place in the list and ".jpg", so parallel downloads differ.
                        File file = new File(folder.getAbsolutePath() + System.currentTimeMillis() + "_" + images.indexOf(image) + ".jpg");
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        // The finally block closes the stream even if compress throws. That
                        // exception then reaches the outer catch and is sent to onError.
                        try {
                            // The bitmap is re-encoded as JPEG at the highest quality, 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                        } finally {
                            bos.close();
                        }

                        // The path is handed on and added to the list on the main thread, in
                        // handleValue, before onCompleted tells the adapter.
                        subscriber.onNext(file.getAbsolutePath());
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    // Each finished image triggers one full refresh of the grid.
                    loopPicAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    // The picture could not be fetched, so it is missing from the list.
                    ToastUtils.show(SightPicInfoActivity.this, getString(R.string.failed_network));
                }

                @Override
                public void onNext(String path) {
                    handleValue(path);
                }

                public void handleValue(String path) {
                    // observeOn puts this on the main thread, so the list changes on the same
                    // thread the adapter reads it from.
                    loopPicPaths.add(path);
                }
            });
        }
    }
}
