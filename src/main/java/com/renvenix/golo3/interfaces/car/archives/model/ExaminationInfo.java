/*
 * Holds one examination result, which ArchivesLogic passes on with its success event. score, id
 * and faultCount are ints and the rest are strings, all behind plain getters and setters.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ExaminationInfo implements Serializable {
	private String examination_time;
	/**
	 * Kept as text; nothing checks that it is a well-formed URL.
	 */
	private String url;
	/**
	 * An int that reads 0 when unset, so a missing score looks the same as a score of zero.
	 */
	private int score;
	private String conclusion;
	private String car_plate_num;
	private String car_mine_id;
	private int id;
	private String hongbao;
	/**
	 * Also 0 when unset, so zero faults and no data read alike.
	 */
	private int faultCount;

	public String getExamination_time() {
		return examination_time;
	}

	public void setExamination_time(String examination_time) {
		this.examination_time = examination_time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getConclusion() {
		return conclusion;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public String getCar_plate_num() {
		return car_plate_num;
	}

	public void setCar_plate_num(String car_plate_num) {
		this.car_plate_num = car_plate_num;
	}

	public String getCar_mine_id() {
		return car_mine_id;
	}

	public void setCar_mine_id(String car_mine_id) {
		this.car_mine_id = car_mine_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHongbao() {
		return hongbao;
	}

	public void setHongbao(String hongbao) {
		this.hongbao = hongbao;
	}

	public int getFaultCount() {
		return faultCount;
	}

	public void setFaultCount(int faultCount) {
		this.faultCount = faultCount;
	}
}
