/*
 * Unpacks a whole gzip byte array in memory; corrupt or truncated data surfaces as an IOException
 * from the read loop in Tool.getBytesFromInput, which also closes the stream.
 */
package com.zalsavel.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 解压 gzip 格式的地图和脚本文件
 */
public class GZIP {
	public static byte[] inflate(byte[] data) throws IOException {
		return Tool.getBytesFromInput(new GZIPInputStream(new ByteArrayInputStream(data)));
	}
}
