package com.nq.antivirus.sdk.core;

public class ScanCommon {
	/**
	 * Virus categories. VirusInfo.classify defaults to other. Reordering the constants changes
	 * their ordinals.
	 */
	public enum EnumVirusEngine {
		other,// 其它
		payment,// 恶意吸费
		privacy,// 隐私窃取
		remote,// 远程控制
		spread,// 恶意传播
		expense,// 资费消耗
		system,// 系统破坏
		fraud,// 恶意欺诈
		rogue,// 流氓程序
		warning,//风险提醒
		adware,//广告推送
		pirated,
		questionable
	}
}
