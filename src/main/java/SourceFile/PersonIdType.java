/*
 * Names the external systems whose person identifiers are stored; each key is the attid that
 * Person's attribute queries match in personatt.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

/**
 * IDs for persons in external systems.
 */
public enum PersonIdType {

    STUDIP_LEGACY_ID("studip_id"),
    STUDIP_HASH("studip_hash"),

    LSF_ID("lsf_id"),
    CAMPUS_NET_ID("campus_net_id"),

    ACTIONS_ID("actions_id"),
    EVENTO_ID("evento_id"),

    FUDIS_ID("fudis_id"),
    EENA_ID("eena_id"),

    MOODLE_ID("moodle_id"),
    SEMIRO_ID("semiro_id"),

    CAMPUS_DUAL_ID("campus_dual_id");

    String key;

    PersonIdType(@NonNls String key) {
        this.key = key;
    }
}
