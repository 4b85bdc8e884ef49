/*
 * Declares an empty serializable type, the element type of Posts.attachments.
 */
package com.renvenix.golo3.interfaces.event.model;

import java.io.Serializable;

public class PostAttachment implements Serializable {
}
