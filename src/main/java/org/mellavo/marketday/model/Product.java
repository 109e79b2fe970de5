/*
 * Models a product parsed from and written back to JSON: its id, name, type, season months,
 * pictures and today's presence. A product is either a variety linked to a parent product or one
 * that may carry its own list of varieties. Presences by producer arrive as a raw JSON array that
 * is kept as is and only turned into ProducerPresence objects on first request, then cached.
 * getUniquePresences works on that cache to keep the latest presence for each producer. toJson
 * writes the raw array back when one was read, so presences that were never parsed still survive a
 * round trip.
 */
package org.mellavo.marketday.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mellavo.marketday.util.Utils;

public class Product extends JsonModel implements Identifiable, Listing {


    /**
     * One shared comparator that orders deduplicated presences newest first.
     */
    private static final Comparator dateComparator = new PresenceDateComparator();
    /* product database ID */
    private long id;
    /* product name */
    private String name;
    /**
     * Set only when this product is a variety; fromJson reads it alongside variety_of_id.
     */
    private Product varietyOf;
    /**
     * A product's own varieties, read only when the JSON has no variety_of_id.
     */
    private List varieties;
    /* type of product */
    private ProductType type;
    /* product season */
    private int seasonFrom;
    private int seasonTo;
    /* picture URLs */
    private String picUrl;
    private String picSmallUrl;
    /* product presence */
    private Presence presence;

    /* list of presences as JSON */
    private JSONArray presencesJson;
    /**
     * Parsed form of presencesJson, filled lazily by loadPresences; null until first use.
     */
    private List presences;

    /**
     * Zero means this product is not a variety; hasVarietyOfId and isStandalone test against zero.
     */
    private long varietyOfId = 0;

    @Override
    public final long getId() {
        return this.id;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    public final Product getVarietyOf() {
        return this.varietyOf;
    }

    public final Product setVarietyOf(final Product varietyOf) {
        this.varietyOf = varietyOf;
        return this;
    }

    public final Product setVarieties(final List varieties) {
        this.varieties = varieties;
        return this;
    }

    public final List getVarieties() {
        return this.varieties;
    }

    @Override
    public final ProductType getMainType() {
        return this.type;
    }

    public final String getPicUrl() {
        return this.picUrl;
    }

    public final String getPicSmallUrl() {
        return this.picSmallUrl;
    }

    //convenience methods
    public final boolean hasSeason() {
        // A zero seasonFrom, the default when the JSON has no season_from, means no season is
        // known.
        return this.seasonFrom > 0;
    }

    public final String getSeasonLabel() {
        // Needs seasonFrom in 1 to 12, because formatMonthRange builds a date from it, so check
        // hasSeason first.
        return ScheduleUtils.formatMonthRange(this.seasonFrom, this.seasonTo);
    }

    public final String getVarietyNames() {
        String varietyNames = "";
        if (this.varieties != null && this.varieties.size() != 0) {
            final StringBuffer names = new StringBuffer();
            final Iterator it = this.varieties.iterator();
            while (it.hasNext()) {
                final Product variety = (Product) it.next();
                // Each name is followed by a separator; the trailing one is cut after the loop.
                names.append(variety.name).append(", ");
            }
            // Removes the final ", ", so "Red, Green, " becomes "Red, Green".
            names.delete(names.length() - 2, names.length());
            varietyNames = names.toString();
        }
        return varietyNames;
    }

    @Override
    public final EntityType getType() {
        return EntityType.PRODUCT;
    }

    public final boolean hasVarietyOfId() {
        return this.varietyOfId != 0;
    }

    public final boolean isStandalone() {
        return !this.hasVarietyOfId();
    }

    public final boolean hasVarieties() {
        boolean hasVarieties = false;
        if (this.varieties != null && !this.varieties.isEmpty()) {
            hasVarieties = true;
        }
        return hasVarieties;
    }

    public final Product setPresence(final Presence presence) {
        this.presence = presence;
        return this;
    }

    @Override
    public final Presence getPresence() {
        return this.presence;
    }

    /**
     * Returns the cached list if it was already parsed, an immutable empty list when no presences
     * were read, and otherwise parses each array entry into a ProducerPresence and caches the
     * result.
     */
    private List loadPresences() {
        final List result;
        if (this.presences != null) {
            result = this.presences;
        } else if (this.presencesJson == null) {
            result = Collections.emptyList();
        } else {
            // The cache field is assigned before parsing, which is why the failure path below must
            // reset it.
            this.presences = new ArrayList();
            try {
                int i = 0;
                for (; i < this.presencesJson.length(); i++) {
                    final ProducerPresence presence = new ProducerPresence();
                    presence.fromJson(this.presencesJson.getJSONObject(i));
                    this.presences.add(presence);
                }
            } catch (final JSONException e) {
                // Wraps the checked exception so callers of the list getters need no throws
                // clause; the partial list is not kept.
                this.presences = null;
                throw new RuntimeException(e);
            }
            result = this.presences;
        }
        return result;
    }

    /**
     * Keeps, for each producer id, the presence with the latest date; on equal dates the first one
     * seen stays, since isBefore is strict. Lists of zero or one entries are returned as loaded.
     * When no producer repeats, the map is as large as the list and the cached list comes back in
     * its original order; otherwise a new list sorted newest first is built. Example: producer 5
     * on the 3rd and the 9th plus producer 7 on the 6th give producer 5 on the 9th, then producer
     * 7 on the 6th.
     */
    public final List getUniquePresences() {
        List result = this.loadPresences();
        if (result.size() > 1) {
            final Map map = new HashMap();
            Iterator it = result.iterator();
            ProducerPresence existingPresence;
            ProducerPresence p;
            while (it.hasNext()) {
                p = (ProducerPresence) it.next();
                existingPresence = (ProducerPresence) map.get(p.getProducerId());
                if (existingPresence == null || existingPresence.getDate().isBefore(p.getDate())) {
                    map.put(p.getProducerId(), p);
                }
            }
            if (map.size() != result.size()) {
                result = new ArrayList();
                result.addAll(map.values());
                Collections.sort(result, dateComparator);
            }
        }
        return result;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("id", this.id);
        json.put("name", this.name);
        json.put("type", this.type.getCode());
        if (this.hasSeason()) {
            json.put("season_from", this.seasonFrom);
            json.put("season_to", this.seasonTo);
        }
        if (this.picUrl != null) {
            json.put("pic_url", this.picUrl);
        }
        if (this.picSmallUrl != null) {
            json.put("pic_small_url", this.picSmallUrl);
        }
        // A variety writes its parent link, and only a standalone product writes its varieties,
        // matching the precedence used in fromJson.
        if (this.hasVarietyOfId()) {
            json.put("variety_of_id", this.varietyOfId);
            if (this.varietyOf != null) {
                JsonModel.putModel(json, "variety_of", this.varietyOf);
            }
        } else if (this.varieties != null) {
            JsonModel.putModelList(json, "varieties", this.varieties);
        }
        // The raw array is written back unchanged when one was read, ahead of any parsed list or
        // today's presence flags.
        if (this.presencesJson != null) {
            json.put("presences", this.presencesJson);
        } else if (this.presences != null) {
            JsonModel.putModelList(json, "presences", this.presences);
        } else if (this.presence != null) {
            this.presence.putPresences(json);
        }
        return json;
    }

    @Override
    public final void fromJson(final JSONObject j) throws JSONException {
        // The keys id, name and type are required; getLong, getString and getInt throw
        // JSONException when a key is absent.
        this.id = j.getLong("id");
        this.name = j.getString("name");
        this.type = ProductType.fromCode(j.getInt("type"));
        // Today's presence is parsed from the same object as the other product fields.
        this.presence = Presence.parseTodayPresence(j);
        if (j.has("season_from")) {
            // season_to is read only together with season_from, and it is then required.
            final int seasonFrom = j.getInt("season_from");
            final int seasonTo = j.getInt("season_to");
            this.seasonFrom = seasonFrom;
            this.seasonTo = seasonTo;
        }
        this.picUrl = JsonModel.getOptionalString(j, "pic_url");
        this.picSmallUrl = JsonModel.getOptionalString(j, "pic_small_url");
        if (j.has("presences")) {
            // Kept unparsed here; loadPresences turns it into ProducerPresence objects on first
            // use.
            this.presencesJson = j.getJSONArray("presences");
        }
        // variety_of_id takes precedence, so when it is present any varieties key is ignored.
        if (j.has("variety_of_id")) {
            this.varietyOfId = j.getLong("variety_of_id");
            if (j.has("variety_of")) {
                this.varietyOf = (Product) Utils.getFromJson(j.getJSONObject("variety_of"), Product.class);
            }
        } else if (j.has("varieties")) {
            final JsonModel[] varietyArray = JsonModel.getModelArray(j, "varieties", Product.class);
            // Arrays.asList gives a fixed-size list backed by the array, so adding or removing
            // through getVarieties fails.
            this.varieties = varietyArray == null ? null : Arrays.asList(varietyArray);
        }
    }

}
