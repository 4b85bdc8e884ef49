package com.renvenix.technician.golo3.business.cases.model;

public class CaseReplyInfo {
}
