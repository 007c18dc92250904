/*
 * Upgrades the Realm schema for stores older than version 14 by adding classes and fields,
 * renaming and retyping fields, and adjusting keys. Each step checks whether its class or field
 * already exists before changing it, so a store that already has part of the target schema skips
 * those parts. hasField and hasNotField run their callback with the field name only when the field
 * is present or absent. Steps run in order because later ones rely on earlier ones, such as the
 * translations list needing ItemTranslation. equals and hashCode make every Migration instance
 * interchangeable.
 */
package com.aldatix.shared.utils

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmFieldType
import io.realm.RealmMigration
import io.realm.RealmObjectSchema

class Migration : RealmMigration {
    private fun hasField(schema: RealmObjectSchema, fieldName: String, completion: (String) -> Unit) {
        if (schema.hasField(fieldName))
            completion(fieldName)
    }

    private fun hasNotField(schema: RealmObjectSchema, fieldName: String, completion: (String) -> Unit) {
        if (!schema.hasField(fieldName))
            completion(fieldName)
    }

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val schema = realm.schema
        if (schema == null) return

        // newVersion is not read, and every change sits behind this single threshold.
        if (oldVersion < 14) {
            if (schema.get("ItemLocationInventory") == null) {
                schema.create("ItemLocationInventory")?.apply {
                    // systemId becomes the primary key of the new class.
                    addField("systemId", String::class.java, FieldAttribute.PRIMARY_KEY)
                    addField("itemId", String::class.java)
                    addField("locationCode", String::class.java)
                    addField("inventoryQuantity", Double::class.java)
                    addField("inventoryStatus", Double::class.java)
                    addField("deleted", Boolean::class.java)
                }
            }

            if (schema.get("ItemTranslation") == null) {
                schema.create("ItemTranslation")?.apply {
                    // Both translation fields are non-nullable.
                    addField("languageCode", String::class.java).setRequired("languageCode", true)
                    addField("description", String::class.java).setRequired("description", true)
                }
            }

            if (schema.get("NutritionalValue") == null) {
                schema.create("NutritionalValue")?.apply {
                    addField("id", Int::class.java)
                    addField("value", String::class.java)
                    addField("name", String::class.java)
                    // The primary key added here is removed again near the end of this migration,
                    // so NutritionalValue finishes without one.
                    hasField(this, "id", { key ->
                        addPrimaryKey(key as String)
                    })
                }
            }

            // A failure to make postCode required is printed and swallowed, and the migration
            // carries on.
            schema.get("Address")?.let {
                hasField(it, "postCode", { key ->
                    try {
                        it.setRequired(key as String, true)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                })
            }

            schema.get("Customer")?.let {
                hasNotField(it, "locationCode", { key -> it.addField(key as String, String::class.java) })
            }

            schema.get("Category")?.let {
                hasNotField(it, "itemCardType", { key -> it.addField(key as String, Int::class.java) as RealmObjectSchema })
            }

            schema.get("Item")?.let {item ->
                hasNotField(item, "defaultDescription", { key -> item.addField(key as String, String::class.java) })
                hasNotField(item, "sortOrderForNewItems", { key -> item.addField(key as String, Int::class.java) })
                hasNotField(item, "lastPurchaseDate", { key -> item.addField(key as String, String::class.java) })
                hasNotField(item, "searchInMultipleLanguageText", { key -> item.addField(key as String, String::class.java) })
                hasNotField(item, "searchInMultipleLanguageDiacriticText", { key -> item.addField(key as String, String::class.java) })
                // This depends on ItemTranslation existing, which the earlier creation step
                // ensures. The !! would throw otherwise.
                hasNotField(item, "translations", { key ->
                    item.addRealmListField(key as String, schema.get("ItemTranslation")!!)
                })
                // An IllegalArgumentException from the rename is printed and the remaining Item
                // steps still run.
                hasField(item,"wasPurchasedWithinLast2Years", { key ->
                    try {
                        item.renameField(key as String, "recentlyPurchased")
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                })
                hasNotField(item, "detail", { key -> item.addField(key as String, String::class.java)})
                hasNotField(item, "ingredient", { key -> item.addField(key as String, String::class.java)})
                // The list is added only if the NutritionalValue class is present.
                hasNotField(item, "nutritionalValues", { key ->
                    val clazz = schema.get("NutritionalValue")
                    clazz?.let {
                        item.addRealmListField(key as String,
                            it
                        ) }
                })
            }

            schema.get("PriceListLine")?.let { priceListLine ->
                hasField(priceListLine, "startingDate", { key ->
                    val keyString = key as String
                    // d.time gives milliseconds since the epoch. Null dates are skipped in the
                    // transform and keep the new field's default.
                    val date = priceListLine.getFieldType(keyString)
                    // A DATE field is replaced by a long field with the same name
                    if (date == RealmFieldType.DATE) {
                        // The old values are copied into the new field as epoch milliseconds.
                        priceListLine.addField("startingDate_tmp", Long::class.java)
                            .transform { obj -> obj.getDate(keyString)?.let { d -> obj.setLong("startingDate_tmp", d.time) } }
                            .removeField(keyString)
                            .renameField("startingDate_tmp", keyString)
                    }
                    // endingDate is handled inside the startingDate callback, so it is converted
                    // only when startingDate also exists.
                    hasField(priceListLine, "endingDate", { key1 ->
                        val keyString = key1 as String
                        val date = priceListLine.getFieldType(keyString)
                        if (date == RealmFieldType.DATE) {
                            priceListLine.addField("endingDate_tmp", Long::class.java)
                                .transform { obj -> obj.getDate(keyString)?.let { d -> obj.setLong("endingDate_tmp", d.time) } }
                                .removeField(keyString)
                                .renameField("endingDate_tmp", keyString)
                        }
                    })
                })
            }

            schema.get("Translation")?.let {
                hasNotField(it, "nl", { key -> it.addField(key as String, String::class.java) as RealmObjectSchema })
            }

            // setRequired(false) makes the new Double field nullable.
            schema.get("SalesLine")?.let { salesLine ->
                hasNotField(salesLine, "actualPriceWhenAddedBasket", {  key ->
                    salesLine.addField(key, Double::class.java).setRequired(key, false)
                })
            }

            schema.get("NutritionalValue")?.let {
                if (it.hasPrimaryKey()) {
                  it.removePrimaryKey()
                }
            }

            // Adds the quoteType and showroomOrder fields to SalesHeader when each is missing.
            schema.get("SalesHeader")?.let { salesHeaderSchema ->
                hasNotField(salesHeaderSchema, "quoteType", {
                    salesHeaderSchema.addField("quoteType", Int::class.java)
                })

                hasNotField(salesHeaderSchema, "showroomOrder", {
                    salesHeaderSchema.addField("showroomOrder", Boolean::class.java)
                })
            }
        }
    }
    /**
     * Any two Migration objects compare equal, and hashCode matches this by depending only on the
     * class.
     */
    override fun equals(obj: Any?): Boolean {
        return obj != null && obj is Migration
    }

    override fun hashCode(): Int {
        return Migration::class.java.hashCode()
    }
}
