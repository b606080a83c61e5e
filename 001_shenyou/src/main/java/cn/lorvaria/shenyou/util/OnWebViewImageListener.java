/*
 * Single-method callback that receives one image URL per call.
 */
package cn.lorvaria.shenyou.util;

public interface OnWebViewImageListener {
    // 回调接口，将图片url传出用于预览
    public void showImagePreview(String url);
}
