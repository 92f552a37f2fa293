/*
 * Holds one picture's id, thumbnail and original file paths, and whether it is selected.
 */
package com.raldalio.cargo.photo;

/**
 * 图片实体
 * 
 */
public class ImageItem {
	public String imageId;
	public String thumbnailPath;// 缩略图存放路径，在显示所有图片和文件夹预览功能需要
	public String imagePath;// 图片原始存放路径
	public boolean isSelected = false;
}
