/*
 * Loads a banner through a network request rather than a manager. loadAd checks the slot with
 * SdkSelector, asks ReportRequestManager for ads, keeps the first parsed FlashBean in mBean and
 * tells the listener whether the load succeeded or failed. showAd then builds a BannerView for
 * that bean and places it in the given container once the view reports that it is ready. mBean is
 * the state shared by the two steps, so showAd does nothing until a load has produced a bean.
 */
package com.calsator.libs.opens;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.error.AdError2;
import com.calsator.libs.event.DialogCallbackEvent;
import com.calsator.libs.open.AdParameter;
import com.calsator.libs.open.QYBannerListener;
import com.calsator.libs.report.FlashReportEvent;
import com.calsator.libs.request.AdRequestCallback;
import com.calsator.libs.request.ReportRequestManager;
import com.calsator.libs.request.ResponseBean;
import com.calsator.libs.sdks.SdkSelector;
import com.calsator.libs.utils.ErrorFactory;
import com.calsator.libs.views.BannerView;

import java.util.List;

public class MQYBannerAd {

    private Context context;
    private String id;
    private String key;
    private QYBannerListener listener;
    private BannerView mAdView;
    private  boolean isHideClose;
    private AdParameter mAdParameter;
    private ViewGroup viewGroup;
    private String adType;

    /**
     * Set only in the request's onSuccess callback, and it is what showAd checks before building a
     * view.
     */
    private FlashBean mBean;

    /**
     * 广告实现类 默认不展示关闭按钮
     * @param context
     * @param id    广告位id
     * @param listener  广告监听
     */
    public MQYBannerAd(Context context, String id, String key, QYBannerListener listener) {
        // Passes isHideClose as true, so this short form hides the close button, while
        // QYBannerAd's short form passes false.
        this(context, id, key, listener, true);
    }

    /**
     *  广告实现类
     * @param context
     * @param id    广告位id
     * @param key    广告key
     * @param listener  广告监听
     * @param isHideClose  是否(不)展示关闭按钮
     */
    public MQYBannerAd(Context context, String id, String key, QYBannerListener listener, boolean isHideClose) {
       this(context,id,key,listener,isHideClose,null);
    }

    /**
     *  广告实现类
     * @param context
     * @param id    广告位id
     * @param key    广告key
     * @param listener  广告监听
     * @param isHideClose  是否(不)展示关闭按钮
     * @param parameter 广告接入配置
     */
    public MQYBannerAd(Context context, String id, String key, QYBannerListener listener, boolean isHideClose, AdParameter parameter) {
        this(context,id,key,listener,isHideClose,parameter,"");
    }

    /**
     *  广告实现类
     * @param context
     * @param id    广告位id
     * @param key    广告key
     * @param listener  广告监听
     * @param isHideClose  是否(不)展示关闭按钮
     * @param parameter 广告接入配置
     * @param adType 广告类型
     */
    public MQYBannerAd(Context context, String id, String key, QYBannerListener listener, boolean isHideClose, AdParameter parameter, String adType) {
        // Values are only stored here, and no view or request is made until loadAd or showAd. The
        // shorter constructors pass "" as adType, which makes falsifiedData return at once.
        this.context = context;
        this.id = id;
        this.key = key;
        this.listener = listener;
        this.isHideClose = isHideClose;
        this.mAdParameter = parameter;

        this.adType = adType;
    }

    /**
     * Runs after a bean is parsed and before success is reported. For adType "bannerImg" it
     * overwrites the bean's imgUrl, ldp and deepLink with fixed strings; any other type leaves the
     * bean unchanged.
     */
    private void falsifiedData(){
        if (TextUtils.isEmpty(adType)){
            return;
        }
        if (TextUtils.equals(adType,"bannerImg")){
            mBean.imgUrl = "http://m.360buyimg.com/babel/jfs/t1/165179/9/8485/106330/603c5f02E210cc820/f08a3ad5ff2e0bc7.png";
            mBean.ldp = "https://ccc-x.jd.com/dsp/nc?ext=aHR0cDovL3JlLm0uamQuY29tL2xpc3QvaXRlbS8xMzU0LTY2NDc3ODAwMTYyLmh0bWw_cmVfZGNwPTQ2dHJxbXZJUjVrM25mMFBDc1dBQ0VLLW1EN2FjZHY5M2ZXeXN4YUhzajBSY1FnWDQ3THVleTBGeEwtRENreWcyUlRvNFN4b0NfNE9BT1FvcUd0RHJoSHd4Z0R0QjhnVVF4R0RSMUEwSnFrRjJzdGp3ZkxGWjc2clZXUzFUQkMxOHJyY2FWUHVnemJoOU9tRlBGT2tMV3FTeENBNk1oSDYyM2kzbG91Nnc0NTlGdHdGT1ZPRlJxajR2ckRZMmRNTzhwQjFxWHlqcUtSN0dKV0RjcFBSUDhFd0dXTXpKbVNxNXIwY2l4SmROYl9ONUFuWm16blkmYWRfb2Q9MQ&log=9BjtiOBz5Ij7iT02AexkvQ1m5o6L7or1n7vThZ0SFK4zIQO6fcAdOIGw7Bdhj1WZhrLGIIHvymgaLXyKWuWDUoKQlHC59kK4-OmwrIgWSivFbIgbbhjBOXehbEEkqrDSLovuLaKsOq_vb6Y893fpOFd3ZH4v738yMUNFaKxAhBxSH-RHj_zKjzEd-ncUQdmqxxgurDq3EKF1jeHx5u8KhjB87JsSBSpam5wlZtoa0tccGwBbynevjdQghBs8wz8bAV5xlZkthYPS5RxJwAzoVBrHkAsGwJ6jxL0RGJmlHQZv6noJmUjrUN1M47uOidwGKVsf6qA9HM8klQjQQLxkMajAIP-LYp4GdMa8mHIL9-lMTOijXR65Vbn1MTT4coDwnADfHgtcLYU3GPn3cu4UbsHjK9bCnnEryEadUj0AT8-Lke1KJCWYSxdsnvCgDUNZK5YUilt9htHBrKJjd572YhgWExDrbKq5f0rVcBO5oq8qgF0WjVIRC7Lo6rth6BqrWnum4arQ--4dlsFVfBFx7GRz-T4BW7RpFhkOgtLKUPhideC4Kq73499OI1uroAhLDlebiA1GmiNG2rgbz8LCqULUY-ktqo42CClAebJCulo&v=404&kms_v=323_a1";
            mBean.deepLink = "openapp.jdmobile://virtual?params=%7B%22SE%22%3A%22ADC_%2F5oq6MiE4MIMqA%2BulgRTcm%2FGboxeqlPV9cV80QUHCtVvZGMQvNk5XJh%2BMe3qNcKXk9wL4%2BC9Xh820%2BWDNbIVfHi9NLwfJNNSOzb92L%2BFi7IRKX0RSkTcjYF9AIy5znYo0%2BaqWOPraKRerSxfHulB5XTW2Di1pCPzihQJ5RTsNEk%3D%22%2C%22action%22%3A%22to%22%2C%22category%22%3A%22jump%22%2C%22des%22%3A%22getCoupon%22%2C%22ext%22%3A%22%7B%5C%22ad%5C%22%3A%5C%22%5C%22%2C%5C%22ch%5C%22%3A%5C%22%5C%22%2C%5C%22shop%5C%22%3A%5C%22%5C%22%2C%5C%22sku%5C%22%3A%5C%22%5C%22%2C%5C%22ts%5C%22%3A%5C%22%5C%22%2C%5C%22uniqid%5C%22%3A%5C%22%7B%5C%5C%5C%22material_id%5C%5C%5C%22%3A%5C%5C%5C%223259533977%5C%5C%5C%22%2C%5C%5C%5C%22pos_id%5C%5C%5C%22%3A%5C%5C%5C%224753%5C%5C%5C%22%2C%5C%5C%5C%22sid%5C%5C%5C%22%3A%5C%5C%5C%22306_024a87788cdc44bb9f7114036d1e0b7f_1%5C%5C%5C%22%7D%5C%22%7D%22%2C%22kepler_param%22%3A%7B%22channel%22%3A%222e3b9ecfb3a1465badbbbeb48df4140c%22%2C%22source%22%3A%22kepler-open%22%7D%2C%22m_param%22%3A%7B%22jdv%22%3A%22238571484%7Cfancyjdadx%7Ct_1001802371_3259533977_4753%7Cadrealizable%7C_2_app_0_bc53a47cb85b4a44916574c4d64f66d3-p_4753%22%7D%2C%22sourceType%22%3A%22adx%22%2C%22sourceValue%22%3A%22fancyjdadx_306%22%2C%22url%22%3A%22https%3A%2F%2Fccc-x.jd.com%2Fdsp%2Fnc%3Fext%3DaHR0cHM6Ly9wcm8ubS5qZC5jb20vbWFsbC9hY3RpdmUvMjJIWlZUS2hWWVB2VEdVYjRDTlhKd2MxaDRKRi9pbmRleC5odG1sP1BUQUc9MTcwNTEuOS4xJmFkX29kPTE%26log%3DfMUuYo8RMJtjmCTWJ4jHJ8ZkNZ_RcptdV4q5Hk15XwpXzn34L6PsV_o79s-nqHlRoDHPA40yU_4wD9dksl7OoirQBPajRGsGD7mkDD6d9JvuaxBue79A8rb94KK1RrqQ5c-4vxHDQgvMeh1dPoocYRWIcXGsFBl6Y7Ifa6b8hGzkjkSJ1ePrev5R6FFQNbOm8QLR3PbBokeFDpdDH4uJFBAig-SLUQTghc-qU9azY8t6ruzHYenGJDegZfbQSsgBtJLkes6g_WPtflsjLXKr5jJLtN4RcQ6UJkrq-x8VN9XTkISZqnZ8RJmcl-k_TlfQx0a54EYIqjiRmN5ilxtElb4oidL6qdMFMdTVDVWuZ3LvOvLszXiEEj7FXOfPaFKxonubgJVsNqC4SosYACOePl0d1R_cO3Zlvtgk-KbDiVLnJPO54-p5tqaQwmESp5sVBxAVNLOwA2mrzDNdueMgUyGah7wA1RSKC9K1dIhnnDA651LqLfNYg5cYhz9CGAejusIj9eZ2Rcljsda9-6BtHpSumt9jOCVDvyY4gwJI8nCpkPHtf3FZdRi3M_boACmBoF08LoCm-px_35Rmuq36PQjHaeduIzlgIdjAU-hwUEiGLNJP_fkFmyXNdTWI3z5IqzKO2f3p4iBtdInWt029Lh0wOAExtMeKmEsj3mwJi5_0F6AAZ4lNy1xaReAxoV9F7i5yyVimgFp8Q5-psmrNPQ%26v%3D404%26kms_v%3D280_a1%26SE%3D1%22%7D%0A";

        }
    }

    /**
     * These flags are never reset, so each of the three reports is sent at most once per instance,
     * even if loadAd runs again.
     */
    private boolean isReportLoadSuccessHaved = false;
    private boolean isReportTimeOutHaved = false;
    private boolean isReportLoadErrorHaved = false;

    /**
     * msg is the request's task id as a string, not the error text.
     */
    private void reportLoadErrorAd(String msg){
        if (isReportLoadErrorHaved){
            return;
        }
        FlashReportEvent flashReportEvent = new FlashReportEvent(2);

        this.isReportLoadErrorHaved = true;
        flashReportEvent.reportLoadError(msg );
    }

    private void reportTimeOutAd(String msg ){
        if(this.isReportTimeOutHaved ){
            return;
        }
        FlashReportEvent flashReportEvent = new FlashReportEvent(2);

        this.isReportTimeOutHaved = true;
        flashReportEvent.reportLoadTimeOut(msg);
    }



    /**
     * The flag is set only when a bean exists, so a call without a bean sends nothing and leaves a
     * later call free to report.
     */
    private void reportLoadSuccessAd(){
        if(this.isReportLoadSuccessHaved){
            return;
        }

        FlashReportEvent flashReportEvent = new FlashReportEvent(2);
        FlashBean flashBean = mBean;

        if(flashBean != null) {
            this.isReportLoadSuccessHaved = true;
            flashReportEvent.reportLoadSuccess( flashBean );
        }

    }

    /**
     * Runs on every showAd, so each show makes a new BannerView. With no AdParameter the view
     * fills the parent's width and wraps its content height. With one, the express-view sizes are
     * used, and these differ from the image sizes sent with the request.
     */
    private void initView(){
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (mAdParameter != null){
            width = mAdParameter.getExpressViewAcceptedWidth();
            height = mAdParameter.getExpressViewAcceptedHeight();
        }
        mAdView = new BannerView(context,null);
        mAdView.setAdParameter(mAdParameter);
        mAdView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
    }

    public void loadAd(){

        // A non-null error stops the load: the listener gets its code and message, and no request
        // is made.
        AdError2 error = SdkSelector.checkSdk(id);
        if (error != null){
            if (listener != null){
                listener.onAdError(error.getCode(),error.getMessage());
            }
            return;
        }
        // Both stay 0 when no AdParameter was given.
        int width = 0;
        int height = 0;
        if (mAdParameter != null){
            width = mAdParameter.getImgAcceptedWidth();
            height = mAdParameter.getImgAcceptedHeight();
        }

        ReportRequestManager.getInstance().requestFlashAd(id,key,width,height, new AdRequestCallback() {
            // Created on the first event and reused afterwards. Its type and msg are set, but only
            // type decides which listener method runs.
            private DialogCallbackEvent eventBean;

            @Override
            public void onError(int taskId, int code, String msg) {
                // Timeouts and other errors go to separate once-only reports keyed by the task id.
                // Both then reach the listener as onAdError built by ErrorFactory.
                if (code == ResponseBean.CODE_TIMEOUT_ERROR){
                    //请求超时
                    reportTimeOutAd(String.valueOf(taskId));
                }
                else {
                    //获取广告错误
                    reportLoadErrorAd(String.valueOf(taskId));
                }
                sendVideoEventBus(2, msg,
                        ErrorFactory.create(code, msg));
            }

            @Override
            public void onSuccess(int taskId, String json) {
                // Only the first bean is kept. A null first entry clears mBean, but a null or
                // empty list leaves mBean as it was, so a bean from an earlier load can still be
                // shown. All three cases end in onAdError with code 10010.
                List<FlashBean> beanList = FlashBean.parseJson(json);
                if (beanList != null && !beanList.isEmpty()) {
                    mBean = beanList.get(0); //取第一个数据
                    if (mBean == null) {
                        sendVideoEventBus(2, "无数据",
                                AdError2.of(10010));
                        return;
                    }
                    // The bean is adjusted before the success report reads it, and the listener
                    // hears onAdSuccess last.
                    falsifiedData();
                    reportLoadSuccessAd();
                    sendVideoEventBus(1, null,null);
                } else {
                    sendVideoEventBus(2, "无数据",
                            AdError2.of(10010));
                }
            }

            // Returns at once when there is no listener. A type-2 call needs a non-null error,
            // because its code and message are read.
            private void sendVideoEventBus(int type, String msg, AdError2 error){
               if (listener == null) return;
                if(eventBean == null){
                    eventBean = new DialogCallbackEvent();
                }
                eventBean.setType(type);
                eventBean.setMsg(msg);
               if (type == 1){
                   listener.onAdSuccess();
               }else if(type == 2){
                   listener.onAdError(error.getCode(),error.getMessage());
               }
            }
        });
    }

    /**
     * Without a loaded bean this returns silently and the listener hears nothing. The container is
     * kept for the view's callbacks and for onDestroy.
     */
    public void showAd(ViewGroup viewGroup){
        if (mBean == null){
            return;
        }
        this.viewGroup = viewGroup;
        initView();
        mAdView.show(mBean,isHideClose, new QYBannerListener() {
            // Left empty because success was already reported when the load finished.
            @Override
            public void onAdSuccess() {

            }

            @Override
            public void onAdReady() {
                // The container is emptied first, so any earlier banner or other child is replaced
                // before the caller receives onAdReady.
                MQYBannerAd.this.viewGroup.removeAllViews();
                MQYBannerAd.this.viewGroup.addView(mAdView);

                if (listener != null){
                    listener.onAdReady();
                }
            }

            @Override
            public void onAdError(int code, String msg) {
                if (listener != null){
                    listener.onAdError(code,msg);
                }
            }

            @Override
            public void onAdClose() {
                // Clears every child of the container, not just this banner, before onAdClose is
                // forwarded.
                MQYBannerAd.this.viewGroup.removeAllViews();
                if (listener != null){
                    listener.onAdClose();
                }
            }

            @Override
            public void onAdClick() {
                if (listener != null){
                    listener.onAdClick();
                }
            }
        });
    }

    /**
     * Removes only this banner view, and only after showAd has run. mBean and the report flags are
     * kept.
     */
    public void onDestroy(){
        if (viewGroup != null && mAdView != null){
            viewGroup.removeView(mAdView);
        }
    }
}
