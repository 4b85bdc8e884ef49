package com.renvenix.technician.golo3.business.newforum.model;

public class PostReplyInfo {
}
