/*
 * Vendor model that fromJson builds from an API object with a required id, name and main_type,
 * plus optional text fields, today's presence and season schedules. Getters derive the location,
 * website host and Twitter handle, getOpenDays hands the seasons to ScheduleUtils, and toJson
 * writes the fields back, skipping null optional ones.
 */
package org.mellavo.marketday.model;

import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vendor of products.
 */
public class Producer extends JsonModel implements Identifiable, Listing {

  private long id;
  private String name, summary, picUrl, city, state, website, facebook, twitter;
  private ProductType mainType;
  private Presence presence;
  private PresentDaysSchedule[] seasons;

  @Override
  public final long getId() {
    return id;
  }

  @Override
  public final String getName() {
    return name;
  }

  public final String getSummary() {
    return summary;
  }

  public final String getPicUrl() {
    return picUrl;
  }

  public final String getLocation() {
    // Only city decides whether a location is shown; the result is the city, a comma and space,
    // then the state.
    return city != null ? String.format("%s, %s", city, state) : null;
  }

  public final String getWebsite() {
    return website;
  }

  public final String getWebsiteHost() {
    String host;
    int proto = website.indexOf("://");
    if (proto >= 0) {
      host = website.substring(3 + proto);
    } else {
      host = website;
    }
    return host;
  }

  public final String getFacebook() {
    return facebook;
  }

  public final String getTwitter() {
    return twitter;
  }

  public final String getTwitterHandle() {
    // Strips one leading @, so @greens becomes greens; other values are returned unchanged.
    return twitter != null && twitter.charAt(0) == '@' ? twitter.substring(1) : twitter;
  }

  public final boolean hasContact() {
    return this.website != null || this.facebook != null || this.twitter != null;
  }

  @Override
  public final Presence getPresence() {
    return presence;
  }

  public final PresentDaysSchedule[] getSeasons() {
    return this.seasons;
  }

  @Override
  public final ProductType getMainType() {
    return mainType;
  }

  @Override
  public final EntityType getType() {
    return EntityType.PRODUCER;
  }

  /** Get upcoming open days as of the given date. */
  public final LocalDate[] getOpenDays(LocalDate start, int duration) {
    return ScheduleUtils.getUpcomingDates(start, duration, seasons);
  }

  @Override public final JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("id", id);
    json.put("name", name);
    json.put("main_type", mainType.getCode());
    json.put("product_summary", summary);

    if (picUrl != null) {
      json.put("pic_url", picUrl);
    }
    if (city != null) {
      json.put("city", city);
      json.put("state", state);
    }
    if (website != null) {
      json.put("website", website);
    }
    if (facebook != null) {
      json.put("facebook", facebook);
    }
    if (twitter != null) {
      json.put("twitter", twitter);
    }
    // A non-null presence is stored as a one-entry presences array dated with the market's today,
    // which parseTodayPresence matches only on that same day. UNKNOWN writes nothing.
    if (presence != null) {
      presence.putPresences(json);
    }
    putModelArray(json, "seasons", seasons);

    return json;
  }

  @Override public final void fromJson(JSONObject json) throws JSONException {
    id = json.getLong("id");
    name = json.getString("name");
    mainType = ProductType.fromCode(json.getInt("main_type"));
    summary = getOptionalString(json, "product_summary");
    picUrl = getOptionalString(json, "pic_url");
    city = getOptionalString(json, "city");
    state = getOptionalString(json, "state");
    website = getOptionalString(json, "website");
    facebook = getOptionalString(json, "facebook");
    twitter = getOptionalString(json, "twitter");
    // Yields the flags of the entry dated today. The result is UNKNOWN when no entry matches or
    // the array is absent, and null when today's entry sets neither flag.
    presence = Presence.parseTodayPresence(json);
    // The cast holds because getModelArray allocates a PresentDaysSchedule array; with no seasons
    // key the result is null.
    seasons = (PresentDaysSchedule[]) getModelArray(json, "seasons", PresentDaysSchedule.class);
  }
}
