/*
 * Wraps the app's REST calls. Each public method builds a relative path with query parameters,
 * sends it through ConnectionManager with a success lambda and an error lambda, and turns the
 * reply into models or a message for the caller's completion. Every reply is read first with
 * BaseResponse.parseFrom, and only a reply whose isSuccess is true and whose responseBody is not
 * null is decoded further; otherwise the caller gets the server's userMessage. Paged id lookups
 * report through PagedResultListener, while the price and parked-order calls also write their
 * results into a Realm the caller supplies. No state is kept between calls, so the methods can run
 * in any order.
 */
package com.aldatix.managers

import listeners.CategoryClickListener
import listeners.PagedResultListener

import com.android.volley.VolleyError
import com.aldatix.models.BaseResponse
import com.aldatix.models.Item
import com.aldatix.models.OrderChallenge
import com.aldatix.models.PostedHeader
import com.aldatix.models.PostedHeaderType
import com.aldatix.models.PostedLine
import com.aldatix.models.PriceListLine
import com.aldatix.models.PrintJob
import com.aldatix.models.SalesHeader
import com.aldatix.models.SalesLine
import com.aldatix.models.UnitOfMeasure
import com.aldatix.shared.utils.Utils
import com.aldatix.shared.utils.WHFormatter
import com.aldatix.shared.utils.gson.DateSerializer
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import io.realm.Realm

import java.util.Date

import org.json.JSONObject

/**
 * Holds no fields; every method answers only through its completion callback, never by a return
 * value.
 */
class ApiRequest {
    /**
     * Passes the raw reply object through untouched on success. On error only the parsed
     * userMessage reaches the caller, so the first argument is null on error and the second is
     * null on success.
     */
    fun checkUser(postData: JSONObject, completion: (JSONObject?, String?) -> Unit) {
        ConnectionManager.post("Accounts/checkUser",
                postData, {
            completion(it, null)
        }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(null, baseResponse.userMessage)
        })
    }


    /**
     * Downloads the PDF for a print job, hands the stream to Utils.preparePdfFile under the job's
     * path, and only then calls updateDocument with the job id, so both arguments must refer to
     * the same job. A failed download runs the empty error lambda, so nothing is written and the
     * job is not updated.
     */
    fun getDocumentToPrint(id: String, path: String, type: Int) {
        ConnectionManager.getInputStream("printJobs/$path/pdf?type=$type", hashMapOf(
                "Cache-Control" to "no-cache",
                "Content-Type" to "application/pdf"
        ), {
            Utils.preparePdfFile(it, path)
            updateDocument(id)
        }, {
        })
    }

    /**
     * Sends an empty JSON body as a PUT to the job's update endpoint; both outcomes are ignored,
     * so the caller gets no signal either way.
     */
    private fun updateDocument(id: String) {
        ConnectionManager.put("printJobs/$id/update", JSONObject(), {
        }, {
        })
    }

    /**
     * Returns the print jobs decoded from a JSON array body; a non-success reply or a network
     * failure gives null items plus the server's message.
     */
    fun getDocumentListToPrint(completion: (List<PrintJob>?, String?) -> Unit) {
        ConnectionManager.get("printJobs",
                {
                    val baseResponse = BaseResponse.parseFrom(it)
                    if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                        val items = PrintJob.parseAsList(baseResponse.responseBody.asJsonArray)
                        completion(items, null)
                    } else {
                        completion(null, baseResponse.userMessage)
                    }
                }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(null, baseResponse.userMessage)
        })
    }

    /**
     * type is sent as the status query value. The VolleyError is passed only when the request
     * itself failed, so a caller can tell a server refusal (message with a null error) from a
     * network failure.
     */
    fun getInvoices(customerId: String, type: Int, completion: (List<PostedHeader>?, String?, VolleyError?) -> Unit) {
        ConnectionManager.get("customers/$customerId/invoices?status=$type", {
            val baseResponse = BaseResponse.parseFrom(it)
            if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                val invoices = PostedHeader.parseAsList(baseResponse.responseBody.asJsonArray)
                // Each header is tagged TypeInvoice so screens that mix PostedHeader lists can
                // tell invoices from orders.
                invoices?.forEach { invoice -> invoice.postedHeaderType = PostedHeaderType.TypeInvoice }
                completion(invoices, null, null)
            } else {
                completion(null, baseResponse.userMessage, null)
            }
        }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(null, baseResponse.userMessage, it)
        })
    }

    /**
     * Unlike the other paged calls, this one reports only items, hasNextPage and page number, and
     * every failure, whether from the server or the network, collapses to three nulls with no
     * message.
     */
    fun getBestSellersForCategory(pageSize: Int, customerId: String, categoryId: String, pageNumber: Int, completion: (List<String>?, Boolean?, Int?) -> Unit) {
        ConnectionManager.get("categories/$categoryId/popularItemIds?pageSize=$pageSize&customerId=" + customerId + "&pageNumber=" + pageNumber, {
            val response = BaseResponse.parseFrom(it)
            if (response.isSuccess && response.responseBody != null) {
                // The body is read twice: through org.json for the paging fields, where getBoolean
                // and getInt throw JSONException if hasNextPage or pageNumber is absent, and
                // through Gson for the id list.
                val itemsObject = it.getJSONObject("responseBody")
                val hasNextPage = itemsObject.getBoolean("hasNextPage")
                val resultPageNumber = itemsObject.getInt("pageNumber")
                // If the body is not a JsonObject the safe cast yields null, and Gson returns null
                // for a null element, so items can be null even on a successful reply.
                val items = Gson().fromJson<List<String>>((response.responseBody as? JsonObject)?.get("items"), object : TypeToken<List<String>?>() {}.type)
                completion(items, hasNextPage, resultPageNumber)
            } else {
                completion(null, null, null)
            }
        }, {
            completion(null, null, null)
        })
    }

    /**
     * Fills PagedResultListener.onResult in the order items, hasNextPage, pageNumber, message,
     * error. A non-success reply gives five nulls, and a network failure adds the parsed message
     * and the VolleyError. resultPageNumber comes from the reply, not from the request.
     */
    fun getPopularProducts(pageSize: Int, customerId: String, pageNumber: Int, completion: PagedResultListener) {
        ConnectionManager.get("items/popularItemIds?pageSize=$pageSize&customerId=" + customerId + "&pageNumber=" + pageNumber, {
            val response = BaseResponse.parseFrom(it)
            if (response.isSuccess && response.responseBody != null) {
                val itemsObject = it.getJSONObject("responseBody")
                val hasNextPage = itemsObject.getBoolean("hasNextPage")
                val resultPageNumber = itemsObject.getInt("pageNumber")
                val items = Gson().fromJson<List<String>>((response.responseBody as? JsonObject)?.get("items"), object : TypeToken<List<String>?>() {}.type)
                completion.onResult(items, hasNextPage, resultPageNumber, null, null)
            } else {
                completion.onResult(null, null, null, null, null)
            }
        }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion.onResult(null, null, null, baseResponse.userMessage, it)
        })
    }

    /**
     * Uses the same endpoint as getPopularProducts, but as a POST whose body is itemIds;
     * customerId and the paging values still travel in the query string.
     */
    fun getPopularProductsFilterByBasket(itemIds: JSONObject, pageSize: Int, customerId: String, pageNumber: Int, completion: PagedResultListener) {
        ConnectionManager.post("items/popularItemIds?pageSize=$pageSize&customerId=" + customerId + "&pageNumber=" + pageNumber,
                itemIds, {
            val response = BaseResponse.parseFrom(it)
            if (response.isSuccess && response.responseBody != null) {
                val itemsObject = it.getJSONObject("responseBody")
                val hasNextPage = itemsObject.getBoolean("hasNextPage")
                val resultPageNumber = itemsObject.getInt("pageNumber")
                val items = Gson().fromJson<List<String>>((response.responseBody as? JsonObject)?.get("items"), object : TypeToken<List<String>?>() {}.type)
                completion.onResult(items, hasNextPage, resultPageNumber, null, null)
            } else {
                completion.onResult(null, null, null, null, null)
            }
        }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion.onResult(null, null, null, baseResponse.userMessage, it)
        })
    }


    /**
     * customerId goes into the path here instead of the query, and the reply is decoded exactly as
     * in getPopularProducts.
     */
    fun getRecommendedProducts(pageSize: Int, customerId: String, pageNumber: Int, completion: PagedResultListener) {
        ConnectionManager.get("customers/$customerId/recommendItemIds?pageSize=$pageSize&pageNumber=$pageNumber", {
            val response = BaseResponse.parseFrom(it)
            if (response.isSuccess && response.responseBody != null) {
                val itemsObject = it.getJSONObject("responseBody")
                val hasNextPage = itemsObject.getBoolean("hasNextPage")
                val resultPageNumber = itemsObject.getInt("pageNumber")
                val items = Gson().fromJson<List<String>>((response.responseBody as? JsonObject)?.get("items"), object : TypeToken<List<String>?>() {}.type)
                completion.onResult(items, hasNextPage, resultPageNumber, null, null)
            } else {
                completion.onResult(null, null, null, null, null)
            }
        }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion.onResult(null, null, null, baseResponse.userMessage, it)
        })
    }

    /**
     * POST form of getRecommendedProducts: it uses the same path and paging, with the basket ids
     * as the body.
     */
    fun getRecommendedProductsFilterByBasket(itemIds: JSONObject, pageSize: Int, customerId: String, pageNumber: Int, completion: PagedResultListener) {
        ConnectionManager.post("customers/$customerId/recommendItemIds?pageSize=$pageSize&pageNumber=$pageNumber",
                itemIds, {
            val response = BaseResponse.parseFrom(it)
            if (response.isSuccess && response.responseBody != null) {
                val itemsObject = it.getJSONObject("responseBody")
                val hasNextPage = itemsObject.getBoolean("hasNextPage")
                val resultPageNumber = itemsObject.getInt("pageNumber")
                val items = Gson().fromJson<List<String>>((response.responseBody as? JsonObject)?.get("items"), object : TypeToken<List<String>?>() {}.type)
                completion.onResult(items, hasNextPage, resultPageNumber, null, null)
            } else {
                completion.onResult(null, null, null, null, null)
            }
        }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion.onResult(null, null, null, baseResponse.userMessage, it)
        })
    }

    /**
     * Posts the basket ids to the missingItemIdsFromLastOrder endpoint; the reply handling and the
     * five-argument listener contract match the other paged calls.
     */
    fun getMissedItemsFilterByBasket(itemIds: JSONObject, pageSize: Int, customerId: String, pageNumber: Int, completion: PagedResultListener) {
        ConnectionManager.post("customers/$customerId/missingItemIdsFromLastOrder?pageSize=$pageSize&pageNumber=" + pageNumber,
                itemIds, {
            val response = BaseResponse.parseFrom(it)
            if (response.isSuccess && response.responseBody != null) {
                val itemsObject = it.getJSONObject("responseBody")
                val hasNextPage = itemsObject.getBoolean("hasNextPage")
                val resultPageNumber = itemsObject.getInt("pageNumber")
                val items = Gson().fromJson<List<String>>((response.responseBody as? JsonObject)?.get("items"), object : TypeToken<List<String>?>() {}.type)
                completion.onResult(items, hasNextPage, resultPageNumber, null, null)
            } else {
                completion.onResult(null, null, null, null, null)
            }
        }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion.onResult(null, null, null, baseResponse.userMessage, it)
        })
    }

    /**
     * Decodes the warehouse status array into Lot objects with a Gson that uses DateSerializer, so
     * date values in the reply become Date fields.
     */
    fun getAvailableLots(itemId: String, completion: (List<Lot>?, String?) -> Unit) {
        ConnectionManager.get("items/$itemId/warehouseStatus",
                {
                    val baseResponse = BaseResponse.parseFrom(it)
                    if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                        var gson: Gson? = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, DateSerializer())
                                .create()

                        // The cast to JsonArray throws ClassCastException if the body is any other
                        // JSON type, and that exception is not caught here.
                        var items = gson?.fromJson<List<Lot>>(baseResponse.responseBody as JsonArray, object : TypeToken<List<Lot>?>() {}.type)
                        gson = null
                        completion(items, null)
                    } else {
                        completion(null, baseResponse.userMessage)
                    }
                }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(null, baseResponse.userMessage)
        })
    }

    /**
     * On success the first argument carries the server's userMessage, not an order model or id. On
     * a non-success reply the message moves to the second argument, and the VolleyError is set
     * only when the request itself failed.
     */
    fun createOrder(salesHeaderJson: JSONObject,
                    completion: (String?, String?, VolleyError?) -> Unit) {
        ConnectionManager.post("orders",
                salesHeaderJson, {
            val baseResponse = BaseResponse.parseFrom(it)
            if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                completion(baseResponse.userMessage, null, null)
            } else {
                completion(null, baseResponse.userMessage, null)
            }
        }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(null, baseResponse.userMessage, it)
        })
    }

    fun getOrdersByDate(sendDate: Date, completion: (List<PostedHeader>?, String?, VolleyError?) -> Unit) {
        // The date is formatted as year-month-day by WHFormatter before it goes into the query, so
        // any time of day is dropped.
        ConnectionManager.get("salesperson/orders?sendDate=" + WHFormatter.dateToString(sendDate, "yyyy-MM-dd"),
                {
                    val baseResponse = BaseResponse.parseFrom(it)
                    if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                        val orders = PostedHeader.parseAsList(baseResponse.responseBody.asJsonArray)
                        // An empty list on success is replaced with the localized
                        // YouDoNotHaveAnyOrders message, so this method never hands an empty list
                        // to its caller.
                        if (orders.any()) {
                            // Tagged TypeOrder so the shared PostedHeader model can be told apart
                            // from invoices.
                            orders.forEach { order -> order.postedHeaderType = PostedHeaderType.TypeOrder }
                            completion(orders, null, null)
                        } else {
                            completion(null, LocalizedStrings.get("YouDoNotHaveAnyOrders"), null)
                        }
                    } else {
                        completion(null, baseResponse.userMessage, null)
                    }
                }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(null, baseResponse.userMessage, it)
        })
    }

    /**
     * Unlike getOrdersByDate, an empty list is passed on as it is instead of being replaced with a
     * message.
     */
    fun getOrdersByCustomer(customerId: String, completion: (List<PostedHeader>?, String?, VolleyError?) -> Unit) {
        ConnectionManager.get("customers/$customerId/orders",
                {
                    val baseResponse = BaseResponse.parseFrom(it)
                    if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                        val orders = PostedHeader.parseAsList(baseResponse.responseBody.asJsonArray)
                        orders?.forEach { order -> order.postedHeaderType = PostedHeaderType.TypeOrder }
                        completion(orders, null, null)
                    } else {
                        completion(null, baseResponse.userMessage, null)
                    }
                }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(null, baseResponse.userMessage, it)
        })
    }

    /**
     * Returns the lines of one invoice. type is forwarded as a query parameter, and the body must
     * be an array of PostedLine.
     */
    fun getInvoiceDetails(customerId: String, invoiceId: String, type: Int, completion: (List<PostedLine>?, String?, VolleyError?) -> Unit) {
        ConnectionManager.get("customers/$customerId/invoices/$invoiceId?type=$type",
                {
                    val baseResponse = BaseResponse.parseFrom(it)
                    if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                        val orderDetails = PostedLine.parseAsList(baseResponse.responseBody.asJsonArray)
                        completion(orderDetails, null, null)
                    } else {
                        completion(null, baseResponse.userMessage, null)
                    }
                }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(null, baseResponse.userMessage, it)
        })
    }

    /**
     * Order counterpart of getInvoiceDetails without a type parameter; the same three-argument
     * convention applies.
     */
    fun getOrderDetails(customerId: String, orderId: String, completion: (List<PostedLine>?, String?, VolleyError?) -> Unit) {
        ConnectionManager.get("customers/$customerId/orders/$orderId",
                {
                    val baseResponse = BaseResponse.parseFrom(it)
                    if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                        val orderDetails = PostedLine.parseAsList(baseResponse.responseBody.asJsonArray)
                        completion(orderDetails, null, null)
                    } else {
                        completion(null, baseResponse.userMessage, null)
                    }
                }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(null, baseResponse.userMessage, it)
        })
    }

    /**
     * The body is read as a plain array of item id strings, with pageSize and customerId passed to
     * the server in the query.
     */
    fun getSimilarProducts(itemId: String, customerId: String, pageSize: Int, completion: (List<String>?, String?, VolleyError?) -> Unit) {
        ConnectionManager.get("items/$itemId/recommendedItems?pageSize=$pageSize&customerId=" + customerId,
                {
                    val baseResponse = BaseResponse.parseFrom(it)
                    if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                        var items = Gson().fromJson<List<String>>(baseResponse.responseBody.asJsonArray, object : TypeToken<List<String>?>() {}.type)
                        completion(items, null, null)
                    } else {
                        completion(null, baseResponse.userMessage, null)
                    }
                }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(null, baseResponse.userMessage, it)
        })
    }

    /**
     * Posts a sales header JSON, in the same form createOrder takes, to the preValidate endpoint
     * and returns the OrderChallenge list decoded from the reply. An empty list means the server
     * returned no challenges.
     */
    fun preValidateOrder(salesHeaderJson: JSONObject,
                         completion: (List<OrderChallenge>?, String?, VolleyError?) -> Unit) {
        ConnectionManager.post("orders/preValidate",
                salesHeaderJson, {
            val baseResponse = BaseResponse.parseFrom(it)
            if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                val challenges = OrderChallenge.parseAsList(baseResponse.responseBody.asJsonArray)
                completion(challenges, null, null)
            } else {
                completion(null, baseResponse.userMessage, null)
            }
        }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(null, baseResponse.userMessage, it)
        })
    }

    /**
     * The arguments run in a different order from the other methods. On success the first argument
     * is null and the second holds the server message. On a non-success reply the message comes
     * first and the second is an empty string. On a network failure the message comes first and
     * the second is null.
     */
    fun saveParkedOrderToCloud(postData: JSONObject, completion: (String?, String?) -> Unit) {
        ConnectionManager.post("orders/parkedOrders",
                postData, {
            val baseResponse = BaseResponse.parseFrom(it)
            if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                completion(null, baseResponse.userMessage)
            } else {
                completion(baseResponse.userMessage, "")
            }
        }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(baseResponse.userMessage, null)
        })
    }

    /**
     * Refreshes local data for the given items. The ids are joined with commas, so [A1, B2]
     * becomes itemIdList=A1,B2, and the reply's items and priceListLines arrays are upserted into
     * Realm. completion(null) signals success; a non-success reply and a network failure both give
     * the same localized connection message.
     */
    fun checkUpdatedPriceFromServer(itemIdList: ArrayList<String>, realm: Realm, pageSize: Int, completion: CategoryClickListener) {
        var parsedIds = itemIdList.joinToString(",")
        ConnectionManager.get("priceLists/itemListAndRelatedPriceList?itemIdList=$parsedIds",
                {
                    val baseResponse = BaseResponse.parseFrom(it)
                    if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                        val responseBody = it.getJSONObject("responseBody")
                        println("CheckUpdatesUpdatedResponseBody: $responseBody")
                        // getJSONArray throws if either items or priceListLines is missing, so the
                        // reply must contain both keys.
                        val items = responseBody.getJSONArray("items")
                        val priceListLines = responseBody.getJSONArray("priceListLines")

                        println("CheckUpdatesUpdatedItems: $items")
                        println("CheckUpdatesUpdatedPriceListLines: $priceListLines")

                        // Both arrays are written in one transaction so items and their price
                        // lines change together. createOrUpdate replaces existing rows that have
                        // matching primary keys instead of failing on duplicates.
                        Utils.useInTransaction(realm) {
                            realm.createOrUpdateAllFromJson(Item::class.java, items)
                            realm.createOrUpdateAllFromJson(PriceListLine::class.java, priceListLines)
                        }
                        completion(null)
                    } else {
                        completion(LocalizedStrings.get("NotConnectedToInternetOnTheBasketError"))
                    }
                }, {
            completion(LocalizedStrings.get("NotConnectedToInternetOnTheBasketError"))
        })
    }


    /**
     * Replaces every locally stored Parked sales header with the server's list. The first
     * completion argument is always null. The second is the server message, or null when that
     * message is empty, and a network failure gives two nulls. The Realm write happens only on a
     * successful reply, but the completion is called either way.
     */
    fun getParkedOrders(realm: Realm, status: Int, completion: (String?, String?) -> Unit) {
        ConnectionManager.get("orders/parkedOrders?status=$status", {
            val baseResponse = BaseResponse.parseFrom(it)
            if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                // When reading the reply, Dates go through DateSerializer and JSON field names are
                // matched with the lower-case-with-underscores policy.
                val gson = GsonBuilder()
                        .registerTypeAdapter(Date::class.java, DateSerializer())
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create()
                val salesHeaders = gson.fromJson<List<SalesHeader>>(baseResponse.responseBody as JsonArray, object : TypeToken<List<SalesHeader>?>() {}.type)
                val listType = object : TypeToken<List<SalesHeader>?>() {}.type
                // The parsed headers are serialized back to a JSON string with the same Gson
                // settings, and Realm imports that string, not the raw body.
                val responseBodyJson = gson.toJson(salesHeaders, listType)
                // executeTransaction rolls back if the block throws, so the delete and the insert
                // either both happen or neither does.
                realm.executeTransaction {
                    // replace the locally stored parked orders with the ones from the server
                    it.where(SalesHeader::class.java).equalTo("status", SalesHeader.Status.Parked.value).findAll().deleteAllFromRealm()
                    // createAllFromJson inserts rather than upserts, and the delete above clears
                    // the Parked rows first.
                    it.createAllFromJson(SalesHeader::class.java, responseBodyJson)
                }
            }
            var userMessage = baseResponse.userMessage
            completion(null, if (userMessage.isEmpty()) null else userMessage)
        }, {
            completion(null, null)
        })
    }

    /**
     * Sends a PUT with no body for the parked order. Any successful reply counts, so
     * completion(null) means success and a string is the error message.
     */
    fun continueParkedOrder(id: String, completion: CategoryClickListener) {
        ConnectionManager.put("orders/parkedOrders/$id", null, {
            completion(null)
        }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(baseResponse.userMessage)
        })
    }

    /**
     * Downloads the lines of one parked order, links each to its locally stored Item and
     * UnitOfMeasure, filters them, and replaces the lines of the local SalesHeader with the same
     * id. Lines whose item or unit is not found locally are dropped. completion(null) runs for any
     * reply that reaches the success lambda, even a non-success one, so only a network failure
     * yields a message.
     */
    fun getParkedOrderLines(realm: Realm, id: String, completion: CategoryClickListener) {
        ConnectionManager.get("orders/parkedOrders/$id", {
            val baseResponse = BaseResponse.parseFrom(it)
            if (baseResponse.isSuccess && baseResponse.responseBody != null) {
                val gson = GsonBuilder()
                        .registerTypeAdapter(Date::class.java, DateSerializer())
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create()
                val salesLines = gson.fromJson<List<SalesLine>>(baseResponse.responseBody as JsonArray, object : TypeToken<List<SalesLine>?>() {}.type)
                // Null when the header is not stored locally. The safe calls below then leave the
                // lines alone, but the transaction still runs.
                val salesHeader = realm.where(SalesHeader::class.java).equalTo("id", id).findFirst() as SalesHeader?
                val salesItems = ArrayList<SalesLine>()
                salesLines.forEach {
                    var salesItem = it
                    val item = com.aldatix.models.Item.getItemQuery(realm, salesItem.itemId, false).findFirst() as com.aldatix.models.Item?;


                    val unitOfMeasure = realm.where(UnitOfMeasure::class.java).equalTo("id", salesItem.unitOfMeasureCode).findFirst() as UnitOfMeasure?
                    if (salesItem.parentLineNo != 0) {
                        val parentLine = salesLines.find { salesLine -> salesItem.parentLineNo == salesLine.lineNo }
                        val parentItem = if (parentLine != null) Item.getItemQuery(realm, parentLine.itemId, false).findFirst() as com.aldatix.models.Item? else null
                        if (parentItem != null && item != null) {
                            salesItem.item = item
                            if (unitOfMeasure != null) {
                                salesItem.unitOfMeasure = unitOfMeasure

                                // appSetting must be loaded before this runs, because the !!
                                // throws on null. When base-unit sales are not allowed and an
                                // item's sales unit differs from its base unit, a line in the base
                                // unit is skipped. For an item sold in BOX with base unit PCS, a
                                // PCS line is dropped while a BOX line is kept.
                                if (!Utils.appSetting?.baseUnitOfMeasureSalesAllowed!!) {
                                    if (item.objSalesunitOfMeasure?.code != item.objBaseUnitOfMeasure?.code) {
                                        if (salesItem.unitOfMeasure?.code == item.objBaseUnitOfMeasure?.code) {
                                            return@forEach //no need this line
                                        }
                                    }
                                }
                                salesItems.add(salesItem)
                            }
                        }
                    } else {
                        // Top-level lines need only their own item and unit to be found locally,
                        // and then pass through the same base-unit filter.
                        if (item != null) {
                            salesItem.item = item
                            if (unitOfMeasure != null) {
                                salesItem.unitOfMeasure = unitOfMeasure
                                if (!Utils.appSetting?.baseUnitOfMeasureSalesAllowed!!) {
                                    if (item.objSalesunitOfMeasure?.code != item.objBaseUnitOfMeasure?.code) {
                                        if (salesItem.unitOfMeasure?.code == item.objBaseUnitOfMeasure?.code) {
                                            return@forEach //no need this line
                                        }
                                    }
                                }
                                salesItems.add(salesItem)
                            }
                        }
                    }
                }

                // The header's lines are cleared and refilled inside one write transaction, so the
                // list is replaced in a single commit.
                realm.beginTransaction()
                salesHeader?.lines?.clear()

                // Sorting by lineNo restores line order after filtering. The size check uses the
                // unfiltered count.
                if (salesLines.size > 1) {
                    salesItems.sortBy { it.lineNo }
                }
                // itemId and unitOfMeasureCode are cleared once the item and unitOfMeasure links
                // are set, so the stored lines keep only the links and not the raw codes.
                salesItems.forEach {
                    it.unitOfMeasureCode = null
                    it.itemId = null
                }

                // Adding unmanaged objects to a managed Realm list copies them into Realm as part
                // of this transaction.
                salesHeader?.lines?.addAll(salesItems)
                realm.commitTransaction()
            }
            completion(null)
        }, {
            val baseResponse = BaseResponse.parseFrom(it)
            completion(baseResponse.userMessage)
        })
    }
}
