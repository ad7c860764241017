/*
 * Turns a list of image URLs, a title and a link passed in the intent into a share card, which the
 * user can save as a JPEG or send through WeChat. onCreate reads the extras. initData builds one
 * ImageView per image for the pager. initView wires the pager and buttons, then showView fills in
 * the avatar, name, title and a QR code of the link. The card becomes a bitmap only on demand:
 * createShareBitmap captures shareCardLayout, and onClick passes that capture to saveShareImage,
 * or to WeixinShareUtils along with a 0.4-scale thumbnail.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3041.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.CircleImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Builds a share card from the intent's images, title and URL, with a QR code of the URL and the
 * user's or app's avatar and name. It then renders shareCardLayout to a bitmap so the card can be
 * saved or sent through WeChat.
 */
public class OutDoorShareBmActivity extends AppBarActivity implements WeixinShareUtils.Callback{
    private ViewPager viewPager;
    /**
     * URLs from the "club_desc" extra; initData makes one pager page per entry and initView loads
     * entry 0 into shareIv, so the array is read before any view exists.
     */
    private String[] images = null;
    private ImageView shareIv;
   /**
    * One top-corner rounding transformation with a 5.3 dip radius, shared by every pager image and
    * every shareIv load; created in initData, so it must exist before initView runs.
    */
   private RoundedCornersTransformation transformationTop;
    private TextView userName, shareTitle;
    private ImageView scanImage;
    private CircleImageView ivAvatar, ivAvatar1;
    private String title,shareUrl;
    /**
     * The view whose drawing cache becomes the saved or shared image.
     */
    private View shareCardLayout;
    /**
     * Read from the "type" extra with false as default; when true and the user is not a guest,
     * showView puts the user's avatar and nickname on the card instead of the app icon and app
     * name.
     */
    private boolean distribution = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoor_sharebm);
        images = getIntent().getStringArrayExtra("club_desc");
        title = getIntent().getStringExtra("extra_title");
        shareUrl = getIntent().getStringExtra("url");
        distribution = getIntent().getBooleanExtra("type",false);
        // initData must run first: it creates transformationTop and fills views, and initView's
        // Glide calls and the pager adapter both read them.
        initData();
        initView();
    }

    private void initView() {
        setAppBarTitle("图片分享");
        setAppBarLeftText("取消");
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        userName = (TextView) findViewById(R.id.userName);
        shareTitle = (TextView) findViewById(R.id.shareTitle);
        scanImage = (ImageView) findViewById(R.id.scan_image);
        shareIv = (ImageView) findViewById(R.id.shareIv);
        ivAvatar = (CircleImageView) findViewById(R.id.ivAvatar);
        ivAvatar1 = (CircleImageView) findViewById(R.id.ivAvatar1);
        shareCardLayout = findViewById(R.id.linearLayout5);
        findViewById(R.id.saveLocalTv).setOnClickListener(this);
        findViewById(R.id.wxCircleTv).setOnClickListener(this);
        findViewById(R.id.wxFriendTv).setOnClickListener(this);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.label_margin_left));
        // Up to three pages on each side of the current one stay attached to the pager, which is
        // why instantiateItem checks whether a page view already has a parent.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // Loads the first image into shareIv; once it is ready the listener hides shareIv again,
        // so it is visible only while createShareBitmap captures the card. Returning false lets
        // Glide still put the image on the target.
        Glide.with(this).load(images[0])
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        LogUtils.e(TAG, "onResourceReady" );
                        shareIv.setVisibility(View.INVISIBLE);
                        return false;
                    }
                })
                .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(transformationTop)
                .into(shareIv);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Keeps shareIv on the same image as the selected page, so a capture carries the
                // image the user is looking at.
                Glide.with(OutDoorShareBmActivity.this).load(images[position])
                        .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                        .bitmapTransform(transformationTop).into(shareIv);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        showView();
        new Handler().postDelayed(new Runnable() {// 延迟获取位图
            @Override
            public void run() {
                createShareBitmap();
            }
        }, 800);
    }

    /**
     * Renders shareCardLayout through its drawing cache. shareIv is visible only for the duration of
     * the capture. Returns null, after a toast, when no cache bitmap could be built, for example
     * before layout.
     */
    private Bitmap createShareBitmap() {
        // An invisible view is not drawn into its parent's cache, so shareIv is shown just before
        // the capture and hidden again afterwards.
        shareIv.setVisibility(View.VISIBLE);
        shareCardLayout.setDrawingCacheEnabled(true);
        //获取到bitmap对象
        Bitmap tBitmap = shareCardLayout.getDrawingCache();
        if (tBitmap != null) {
            // The bitmap is taken from the cache while the cache is still enabled, because the
            // next step turns the cache off.
            tBitmap = Bitmap.createBitmap(tBitmap);
        }
        shareCardLayout.setDrawingCacheEnabled(false);
        if(tBitmap == null){
            Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
        }
        shareIv.setVisibility(View.INVISIBLE);
        return tBitmap;
    }

    /**
     * Serves the prebuilt ImageViews in views, so the page count equals the number of image URLs.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return views.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page view that is still attached is not added again, because adding a view that
            // already has a parent throws. Each page is added at full width and 166.75 dip high.
            if (views.get(position).getParent() == null) {
                container.addView(views.get(position),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DeviceUtils.dip2px(166.75f)));
            }
            return views.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    };


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveLocalTv) {
            Bitmap tBitmap = createShareBitmap();
            if (tBitmap != null) {
                saveShareImage(tBitmap);
            }
        } else if (v.getId() == R.id.wxFriendTv) {
            Bitmap tBitmap = createShareBitmap();
            if (tBitmap != null) {
                WeixinShareUtils.getInstance().setCallback(this);
                // Both WeChat buttons send the full capture plus a copy scaled to 0.4 on each
                // side; for example, a 1080 x 1600 capture gives a 432 x 640 thumbnail. The last
                // shareImage argument is 0 for this button and 1 for wxCircleTv.
                Matrix matrix = new Matrix();
                matrix.setScale(0.4f, 0.4f);
//             生成宽和高为原来0.4倍的图
                Bitmap thBitmap = Bitmap.createBitmap(tBitmap, 0, 0, tBitmap.getWidth(), tBitmap.getHeight(), matrix, false);
                WeixinShareUtils.getInstance().shareImage(thBitmap,tBitmap,0);
            }

        } else if (v.getId() == R.id.wxCircleTv) {
            Bitmap tBitmap = createShareBitmap();
            if (tBitmap != null) {
                WeixinShareUtils.getInstance().setCallback(this);
                Matrix matrix = new Matrix();
                matrix.setScale(0.4f, 0.4f);
//             生成宽和高为原来0.4倍的图
                Bitmap thBitmap = Bitmap.createBitmap(tBitmap, 0, 0, tBitmap.getWidth(), tBitmap.getHeight(), matrix, false);
                // Same flow as the friend button; only the final argument, 1, differs.
                WeixinShareUtils.getInstance().shareImage(thBitmap,tBitmap,1);
            }
        } else {
            super.onClick(v);
        }
    }
    /**
     * Pager pages, one ImageView per images entry; only initData adds to this list.
     */
    private List<View> views = new ArrayList<>();

    private void initData() {
        transformationTop = new RoundedCornersTransformation(Glide.get(this).getBitmapPool(), DeviceUtils.dip2px(5.3f), TransformationUtils.CornerType.TOP);
        // Every page gets its own ImageView with the shared rounding transformation; Glide loads
        // the images asynchronously, so pages can show the placeholder first.
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            Glide.with(this).load(images[i])
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformationTop).into(imageView);

            if (i == 3) {
                imageView.setOnClickListener(this);
            }
            views.add(imageView);
        }
    }

    private void showView() {

        if (!GuestUtils.isGuest() && distribution) {
            // Both avatar views receive the same 44 x 44 URL built from the current role's image
            // path, centre-cropped and then cut to a circle.
            Glide.with(this)
                    .load(BaseUtils.transformImageUrl(BaseApplication.getCurrentUserRole(bindIid).getImgPath(), 44, 44))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
                    .centerCrop().bitmapTransform(new CircleCropTransformation(this)).into(ivAvatar);
            Glide.with(this)
                    .load( BaseUtils.transformImageUrl(BaseApplication.getCurrentUserRole(bindIid).getImgPath(), 44, 44))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
                    .centerCrop().bitmapTransform(new CircleCropTransformation(this)).into(ivAvatar1);
            userName.setText(BaseApplication.getCurrentUserRole(bindIid).getNickname());
        } else {
            Glide.with(this).load(R.drawable.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
                    .centerCrop().bitmapTransform(new CircleCropTransformation(this)).into(ivAvatar);
            Glide.with(this).load( R.drawable.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
                    .centerCrop().bitmapTransform(new CircleCropTransformation(this)).into(ivAvatar1);
            userName.setText(getString(R.string.app_name));
        }
        shareTitle.setText(title);
        // Fills scanImage with the QR code of shareUrl.
        createBitmap(BaseApplication.getCurrentUserRole(bindIid).getId(), bindIid);
    }
    /**
     * Encodes shareUrl as a square QR code whose side is 30% of the screen width, so 324 px on a
     * 1080 px wide screen. It uses the lowest error correction level, UTF-8 text and a one-module
     * margin. On WriterException the bitmap stays null and a toast is shown; otherwise the code is
     * displayed rotated 45 degrees.
     */
    public void createBitmap(long rid, long iid) {
        String contents = shareUrl;
        Bitmap bitmap = null;
        try {
            //设置二维码的宽和高
            Hashtable<EncodeHintType,Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);// 设置二维码边的空度，非负数
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.encodeBitmap(contents, BarcodeFormat.QR_CODE, (int) (DeviceUtils.getScreenWidth() * 0.3), (int) (DeviceUtils.getScreenWidth() * 0.3), hints);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            scanImage.setImageBitmap(rotateBitmap(bitmap, 45));
        } else {
            BaseUtils.showToast(this, "二维码生成失败");
        }
    }

    /**
     * Rotates about the bitmap's centre with filtering. Android's createBitmap enlarges the output
     * to the rotated bounds, so a 324 x 324 code turned 45 degrees comes out about 458 x 458.
     * Returns origin itself when it is null or the angle is 0; otherwise origin is recycled, so
     * callers must not touch it afterwards.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
        if (origin == null || alpha == 0) {
            return origin;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha, width / 2, height / 2);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        if (origin != null) {
            origin.recycle();
        }
        return newBM;
    }

    /**
     * Writes the bitmap as a .jpg into FileSaveDir.SAVE_IMAGE. The name is the month and day
     * without padding, a hyphen, the hour without padding, then two-digit minutes and seconds. A
     * null path from saveBitmap counts as failure; on success the file's full path goes to
     * notifyScanFile before a toast names the folder.
     */
    private void saveShareImage(Bitmap bitmap) {
        if (bitmap != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("Md-Hmmss");
            String time = dateFormat.format(System.currentTimeMillis());
            String fileName = time + ".jpg";
            String path = ImageBmUtils.saveBitmap(FileSaveDir.SAVE_IMAGE, fileName, bitmap);
            if (path != null) {
                com.zenvolio.core.util.BaseUtils.notifyScanFile(this, FileSaveDir.SAVE_IMAGE + fileName);
                Toast.makeText(this, "图片已保存到" + FileSaveDir.SAVE_IMAGE, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "图片正在加载中，保存图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }
}
