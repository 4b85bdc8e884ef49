package com.renvenix.golo3.interfaces.map.model;

/**
 * The trips of one month: the same trip entries as a day's answer, decoded the same way.
 */
public class RecordInfoMonthResp extends RecordInfoDayResp {
}
