package com.renvovik.plugin.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvovik.plugin.watermark.http.FileUtil;
import com.renvovik.plugin.watermark.http.LogUtil;
import com.renvovik.plugin.watermark.http.OnHttpResponseListener;
import com.renvovik.plugin.watermark.http.Plugin;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WatermarkModule extends UniModule implements OnHttpResponseListener {

    /**
     * These values are written into the code field of the callback JSON.
     */
    private final int ERROR = -1;
    private final int SUCCESS = 0;

    private String json;
    private Context context;
    private UniJSCallback callback;
    private String watermarkType;

    /**
     * uiThread = false runs the method off the UI thread, so the decoding and saving below do not
     * block it.
     */
    @UniJSMethod(uiThread = false)
    public void addTextWatermark(String json, UniJSCallback callback) {
        context = mUniSDKInstance.getContext();
        this.callback = callback;
        this.json = json;
        checkPermission("TextWatermark");
    }

    @UniJSMethod(uiThread = false)
    public void addPictureWatermark(String json, UniJSCallback callback) {
        context = mUniSDKInstance.getContext();
        this.callback = callback;
        this.json = json;
        checkPermission("PictureWatermark");
    }

    /**
     * Records the type, which the parsers and onHttpResponse read later, then calls the matching
     * parser at once. Any value other than "TextWatermark" takes the picture path.
     */
    private void checkPermission(String watermarkType) {
        this.watermarkType = watermarkType;
        if (watermarkType.equals("TextWatermark")) {
            parseJsonParamsTextWatermark();
        } else {
            parseJsonParamsPictureWatermark();
        }
    }

    @Override
    public void onHttpResponse(Plugin plugin) {
        if (plugin.getCode() == 0) {
            if (plugin.getIs_enabled() == 0) {
                if (watermarkType.equals("TextWatermark")) {
                    parseJsonParamsTextWatermark();
                } else {
                    parseJsonParamsPictureWatermark();
                }
            } else {
                LogUtil.v("无插件使用权限");
                Toast.makeText(context, "插件内部发生错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (watermarkType.equals("TextWatermark")) {
                parseJsonParamsTextWatermark();
            } else {
                parseJsonParamsPictureWatermark();
            }
        }
    }

    /**
     * The checks run in order: empty imgPath, then empty watermarkPicture, then network link. Any
     * exception, such as invalid JSON, a bad colour or a failed decode, becomes an error result
     * whose data is the exception's message.
     */
    private void parseJsonParamsPictureWatermark() {
        try {
            Model model = Model.parseJson(new JSONObject(json), watermarkType);
            if (TextUtils.isEmpty(model.getImgPath())) {
                setResult(ERROR, "添加水印失败", "需要添加水印的图片地址 imgPath 不可为空");
                return;
            }
            if (TextUtils.isEmpty(model.getWatermarkPicture())) {
                setResult(ERROR, "添加水印失败", "作为水印的图片 watermarkPicture 不可为空");
                return;
            }
            // 网络链接图片不做处理
            if (!model.isNetworkLink()) {
                handleLocalImagePictureWatermark(model);
            } else {
                setResult(ERROR, "添加水印失败", "网络链接图片不做处理");
            }
        } catch (Exception e) {
            setResult(ERROR, "添加水印失败", e.getMessage());
        }
    }

    private void handleLocalImagePictureWatermark(Model model) throws IOException {
        Bitmap bitmap = Watermark.getInstance().createPictureWatermark(
                BitmapFactory.decodeFile(new File(model.getImgPath()).getPath()),
                getWatermarkBitmap(model), model.getAlign(), model.getAlpha(), model.getWidth(), model.getHeight());
        // getExternalCacheDir returns null when external storage is unavailable. The resulting
        // exception reaches the caller's catch and is reported as an error.
        setResult(SUCCESS, "添加水印成功", "file://" + FileUtil.saveToFile(context.getExternalCacheDir().getPath() + "/watermark/", true, bitmap));
    }

    /**
     * Scales only when both sizes are positive. For example, width 100 and height 50 gives a
     * 100x50 bitmap, while width 100 and height 0 keeps the picture's own size.
     */
    private Bitmap getWatermarkBitmap(Model model) {
        if (model.getHeight() > 0 && model.getWidth() > 0) {
            return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(new File(model.getWatermarkPicture()).getPath()), model.getWidth(), model.getHeight(), true);
        } else {
            return BitmapFactory.decodeFile(new File(model.getWatermarkPicture()).getPath());
        }
    }

    private void parseJsonParamsTextWatermark() {

        try {
            Model model = Model.parseJson(new JSONObject(json), watermarkType);
            if (TextUtils.isEmpty(model.getImgPath())) {
                setResult(ERROR, "添加水印失败", "需要添加水印的图片地址 imgPath 不可为空");
                return;
            }
            // Only the text type fills this list, so its size is the number of readable entries in
            // the watermarkTexts JSON array.
            if (model.getWatermarkTexts().size() == 0) {
                setResult(ERROR, "添加水印失败", "添加的水印文字 watermarkText 不可为空");
                return;
            }
            // 网络链接图片不做处理
            if (!model.isNetworkLink()) {
                handleLocalImageTextWatermark(model);
            } else {
                setResult(ERROR, "添加水印失败", "网络链接图片不做处理");
            }
        } catch (Exception e) {
            setResult(ERROR, "添加水印失败", e.getMessage());
        }
    }

    private void handleLocalImageTextWatermark(Model model) throws IOException {
        Bitmap bitmap = Watermark.getInstance().createTextWatermark(
                BitmapFactory.decodeFile(new File(model.getImgPath()).getPath()),
                model.getWatermarkTexts(), model.getTextColor(), model.getAlign(), model.getTextSize(), model.getAlpha());

        setResult(SUCCESS, "添加水印成功", "file://" + FileUtil.saveToFile(context.getExternalCacheDir().getPath() + "/watermark/", true, bitmap));
    }

    /**
     * Sends {"code":..., "message":..., "data":{"data":...}} as a string. If a put throws, the
     * exception message is sent first and the partly built result is still sent after it.
     * invokeAndKeepAlive keeps the callback usable for later results.
     */
    private void setResult(int code, String message, String data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("message", message);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            result.put("data", jsonObject);
        } catch (JSONException e) {
            callback.invokeAndKeepAlive(e.getMessage());
        }

        callback.invokeAndKeepAlive(result.toString());
    }
}
