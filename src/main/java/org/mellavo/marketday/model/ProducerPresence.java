/*
 * Models one producer's presence on a given date, read from and written back to JSON. fromJson
 * fills a producer id, an optional embedded Producer, a presence flag and a required date, and
 * toJson writes back only the parts that are set. The Listing getters for main type, name and
 * presence all delegate to the embedded Producer, so that object must be set, either from JSON or
 * through setProducer, before they are called.
 */
package org.mellavo.marketday.model;

import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;
import org.mellavo.marketday.util.Utils;

public class ProducerPresence extends JsonModel implements Listing {


    private Presence presence;
    private LocalDate date;
    /**
     * Zero means no producer id was read; hasProducerId and toJson treat zero as absent.
     */
    private long producerId = 0;
    private Producer producer;

    public final long getProducerId() {
        return this.producerId;
    }

    public final boolean hasProducerId() {
        return this.producerId != 0;
    }

    public final LocalDate getDate() {
        return this.date;
    }

    public final Producer getProducer() {
        return this.producer;
    }

    public final ProducerPresence setProducer(final Producer producer) {
        this.producer = producer;
        return this;
    }

    @Override
    public final long getId() {
        // The listing id is the producer's id, which fits the PRODUCER entity type returned below.
        return this.producerId;
    }

    @Override
    public final EntityType getType() {
        return EntityType.PRODUCER;
    }

    @Override
    public final ProductType getMainType() {
        return this.producer.getMainType();
    }

    @Override
    public final String getName() {
        return this.producer.getName();
    }

    @Override
    public final Presence getPresence() {
        // Reads the embedded producer's presence, not the presence parsed into this entry's own
        // field.
        return this.producer.getPresence();
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        if (this.hasProducerId()) {
            json.put("producer_id", this.producerId);
        }
        if (this.producer != null) {
            JsonModel.putModel(json, "producer", this.producer);
        }
        // An entry with neither flag parses to a null presence and writes no flag.
        if (this.presence != null) {
            this.presence.putPresence(json);
        }
        json.put("date", DateUtil.formatDate(this.date));
        return json;
    }

    @Override
    public final void fromJson(final JSONObject j) throws JSONException {
        if (j.has("producer_id")) {
            this.producerId = j.getLong("producer_id");
        }
        if (j.has("producer")) {
            this.producer = (Producer) Utils.getFromJson(j.getJSONObject("producer"), Producer.class);
        }
        this.presence = Presence.parsePresence(j);
        // The date key is required; getString throws JSONException when it is missing.
        this.date = DateUtil.parseDate(j.getString("date"));
    }

}
