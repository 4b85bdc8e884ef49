package com.renvenix.golo3.interfaces.map.model;

/**
 * 一个月的行程记录：data 数组与单日记录同一格式
 */
public class RecordInfoMonthResp extends RecordInfoDayResp {
}
