package com.zaldevel.baseclass;

import java.util.List;

/*
 * 描述：拍照、选图、裁剪的结果回调
 * */
public interface DispImageInterface {
	// 从相册选择图片返回
	void onPickPhotoSuccess(List<String> getImageList, int requestCode);

	// 拍照返回
	void onTackPhotoSuccess(String getImage, int requestCode);

	// 裁剪返回
	void onCropPhotoSuccess(String getImage, int requestCode);

	// 出错
	void onPhotoFair(String exMessage, int requestCode);
}
