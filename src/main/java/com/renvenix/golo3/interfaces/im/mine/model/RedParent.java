/*
 * Carries one channel string plus seventeen typed slots, one per Red entity kind, each read
 * through its own getter. Nothing in the class ties the channel value to which slots are filled,
 * so a reader has to null-check the slot it wants.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RedParent implements Serializable {
	/**
	 * channel is the only plain string field, and the class has no setters, so neither channel nor
	 * any slot can be changed through its methods.
	 */
	private String channel;
	private RedPathEntity redPathEntity;
	/**
	 * This slot's getter is getRechargeEntity(), without the Red prefix the other getters use.
	 */
	private RedRechargeEntity rechargeEntity;
	private RedGoodsEntity redGoodsEntity;
	private RedTaoCanEntity redTaoCanEntity;
	private RedSoftwareEntity redSoftwareEntity;
	private RedRemoveEntity redRemoveEntity;
	/**
	 * RedDignosEntity here and RedDiagnosisEntity below are two distinct types: the first carries
	 * url, rid and postid, the second order_id.
	 */
	private RedDignosEntity redDignosEntity;
	private RedDefaultEntity redDefaultEntity;
	private RedTransferEntity redTransferEntity;
	private RedEmergencyEntity redEmergencyEntity;
	private RedDiagnosisEntity redDiagnosisEntity;
	private RedVehicleConsultingEntity redVehicleConsultingEntity;
	private RedReportReplyEntity redReportReplyEntity;
	private RedCarOneEntity redCarOneEntity;
	private RedJointActivationEntity redJointActivationEntity;
	/**
	 * Any slot that was never filled returns null from its getter.
	 */
	private RedCaseEntity redCaseEntity;
	private RedhongbaoRechargeEntity redhongbaoRechargeEntity;

	public String getChannel() {
		return channel;
	}

	public RedPathEntity getRedPathEntity() {
		return redPathEntity;
	}

	public RedRechargeEntity getRechargeEntity() {
		return rechargeEntity;
	}

	public RedGoodsEntity getRedGoodsEntity() {
		return redGoodsEntity;
	}

	public RedTaoCanEntity getRedTaoCanEntity() {
		return redTaoCanEntity;
	}

	public RedSoftwareEntity getRedSoftwareEntity() {
		return redSoftwareEntity;
	}

	public RedRemoveEntity getRedRemoveEntity() {
		return redRemoveEntity;
	}

	public RedDignosEntity getRedDignosEntity() {
		return redDignosEntity;
	}

	public RedDefaultEntity getRedDefaultEntity() {
		return redDefaultEntity;
	}

	public RedTransferEntity getRedTransferEntity() {
		return redTransferEntity;
	}

	public RedEmergencyEntity getRedEmergencyEntity() {
		return redEmergencyEntity;
	}

	public RedDiagnosisEntity getRedDiagnosisEntity() {
		return redDiagnosisEntity;
	}

	public RedVehicleConsultingEntity getRedVehicleConsultingEntity() {
		return redVehicleConsultingEntity;
	}

	public RedReportReplyEntity getRedReportReplyEntity() {
		return redReportReplyEntity;
	}

	public RedCarOneEntity getRedCarOneEntity() {
		return redCarOneEntity;
	}

	public RedJointActivationEntity getRedJointActivationEntity() {
		return redJointActivationEntity;
	}

	public RedCaseEntity getRedCaseEntity() {
		return redCaseEntity;
	}

	public RedhongbaoRechargeEntity getRedhongbaoRechargeEntity() {
		return redhongbaoRechargeEntity;
	}
}
