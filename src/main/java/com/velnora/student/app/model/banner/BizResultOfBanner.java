/*
 * Response wrapper extending BizResult that keeps its banner entries in a field named data and
 * exposes them as getBannerList and setBannerList.
 */
package com.velnora.student.app.model.banner;

import com.velnora.student.app.model.BizResult;

import java.util.List;

public class BizResultOfBanner extends BizResult {
	private static final long serialVersionUID = 1L;
	
	private List<BannerModel> data;

	public List<BannerModel> getBannerList() {
		return data;
	}

	public void setBannerList(List<BannerModel> bannerList) {
		this.data = bannerList;
	}

	@Override
	public String toString() {
		// Prints the list under the label bannerList, not data.
		return "BizResultOfBanner{" +
				"bannerList=" + data +
				'}';
	}
}
