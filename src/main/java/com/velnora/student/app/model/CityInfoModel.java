/*
 * Serializable holder pairing a list of provinces with an integer-keyed map of city lists; both
 * fields start null and stay null until their setters are called.
 */
package com.velnora.student.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class CityInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 所有省
	 */
	private ArrayList<CityModel> provinceItems = null;
	/**
	 * 所有市
	 */
	private Map<Integer, ArrayList<CityModel>> cityItems = null;
	
	/**
	 * Returns the stored list itself, so changes made through it show up in this model.
	 */
	public ArrayList<CityModel> getProvinceItems() {
		return provinceItems;
	}
	public void setProvinceItems(ArrayList<CityModel> provinceItems) {
		this.provinceItems = provinceItems;
	}
	public Map<Integer, ArrayList<CityModel>> getCityItems() {
		return cityItems;
	}
	public void setCityItems(Map<Integer, ArrayList<CityModel>> cityItems) {
		this.cityItems = cityItems;
	}
	
}
