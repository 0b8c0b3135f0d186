/*
 * Holds one local video's file path, duration and size as public fields.
 */
package com.jaldatec.rrp.bean;

/**
 * 本机的一个视频：文件、时长（毫秒）、大小（字节）
 */
public class VideoEntity {
	public String filePath;
	public int duration;
	public long size;
}
