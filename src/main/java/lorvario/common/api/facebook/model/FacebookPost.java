/*
 * Holds a Facebook post as public fields. When it is published through FacebookApiAbstractImpl,
 * each non-null field that ReflectHelper treats as a property is sent under its exact field name.
 */
package lorvario.common.api.facebook.model;

import java.util.Date;

import lorvario.util.lang.AbstractEntity;

public class FacebookPost extends AbstractEntity {

	public String id;

	public String message;
	public String picture;

	public String link;
	public String name;
	public String caption;

	public String type;
	public String place;

	public String description;
	public String source;

	public String icon;
	public String object_id;

	public Integer shares;
	public String application;

	public Date created_time;
	public Date updated_time;
}
