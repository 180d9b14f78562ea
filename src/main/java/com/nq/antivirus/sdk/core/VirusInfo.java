/*
 * Serializable holder describing one detected app or file: identity and path, threat name,
 * category and descriptions, a result type from the RESULT constants, a file type from the
 * FILE_TYPE constants, and an engine category.
 */
package com.nq.antivirus.sdk.core;

import java.io.Serializable;

public class VirusInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public final static int RESULTVIRUS = 0;
	public final static int RESULTPIRATE = 1;// 盗版检测
	public final static int RESULT_QUESTIONAPP = 2;// 可疑应用
	public final static int RESULT_ADWAREAPP = 3;// 广告应用

	public final static int FILE_TYPE_APP = 0;
	public final static int FILE_TYPE_FILE = 1;// 文件

	public String packageName;
	public String filePath;
	public String appName;

	public String virusName;// of FAMILY
	public String category;

	public String description;
	public String desc;
	public String nickName;
	/**
	 * Unset items read as RESULTVIRUS (0) and, below, as engine category other.
	 */
	public int resultType = RESULTVIRUS;
	// engine type
	public ScanCommon.EnumVirusEngine classify = ScanCommon.EnumVirusEngine.other;

	public String fileName;
	public int fileType;
}
