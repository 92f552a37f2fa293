/*
 * Holds one image folder: its name, picture count and images.
 */
package com.raldalio.cargo.photo;

import java.util.List;

/**
 * 文件夹实体
 * 
 */
public class ImageBucket {
	public int count = 0;// 图片张数
	public String bucketName;// 文件夹名称
	public List<ImageItem> imageList;
}
