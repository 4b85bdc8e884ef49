package com.renvenix.technician.golo3.business.forum.model;

public class ForumAttitudeInfo {
}
