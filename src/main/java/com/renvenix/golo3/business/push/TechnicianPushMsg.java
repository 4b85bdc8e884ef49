package com.renvenix.golo3.business.push;

/** Notices for the technician home screen; it carries events only. */
public class TechnicianPushMsg extends BasePushMsg {
}
