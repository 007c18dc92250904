/*
 * Deletes archived sales orders older than 31 days from Realm and tracks the run in a
 * DBMaintenanceOperationStatus row whose operationId is the DeleteExpiredOrdersOperation code.
 * runMaintenance builds the status with a start time and a total count on the calling thread, then
 * runs deleteExpiredOrders in an asynchronous Realm transaction. onDeleteSuccess or
 * onDeleteFailure then update the stored row in a blocking transaction and report through the
 * caller's callbacks.
 */
package com.aldatix.managers;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import com.aldatix.EdafApplication;
import com.aldatix.models.DBMaintenanceOperationStatus;
import com.aldatix.models.SalesHeader;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Date;
import java.util.Iterator;

public final class MaintenanceManager {
    public static final MaintenanceManager INSTANCE = new MaintenanceManager();

    private MaintenanceManager() {
    }

    /**
     * Its code as a decimal string, such as "1", is the operationId that every status lookup in
     * this class matches on.
     */
    public enum MaintenanceOperation {
        DeleteOrphanPricesOperation(0),
        DeleteExpiredOrdersOperation(1);

        private final int code;

        MaintenanceOperation(int i) {
            this.code = i;
        }

        public final int getCode() {
            return this.code;
        }
    }

    public static final void runMaintenance(Function0<Unit> successCompletion, Function1<? super String, Unit> failureCompletion) {
        Intrinsics.checkNotNullParameter(successCompletion, "successCompletion");
        Intrinsics.checkNotNullParameter(failureCompletion, "failureCompletion");
        final Realm realm = MaintenanceManager.INSTANCE.getRealm();
        final DBMaintenanceOperationStatus status = new DBMaintenanceOperationStatus();
        status.setOperationId(String.valueOf(MaintenanceOperation.DeleteExpiredOrdersOperation.getCode()));
        // The start time is stored in seconds and the cutoff converts it back to milliseconds. A
        // start of 3,000,000 s gives a cutoff of (3,000,000 − 2,678,400) × 1000 = 321,600,000 ms.
        status.setStartDate(System.currentTimeMillis() / 1000);
        long millisPerSecond = 1000;
        // 2678400 s = 31 days
        RealmResults expiredOrders = realm.where(SalesHeader.class).lessThan("date", MaintenanceManager.INSTANCE.toDate(((status.getStartDate() - 2678400) * millisPerSecond))).equalTo("status", SalesHeader.Status.OrderArchived.getValue()).findAll();
        // This query only sets the message or the total count; the deletion runs the same query
        // again inside the transaction.
        if (expiredOrders.isEmpty()) {
            status.setMessage("Maintenance not required since expired order could not be found");
        } else {
            Intrinsics.checkNotNull(expiredOrders);
            status.setTotalObjectCount(expiredOrders.size());
        }
        // Realm delivers the success and error callbacks back on this thread, which is why they
        // reuse this realm instance rather than the transaction's.
        realm.executeTransactionAsync(transactionRealm -> deleteExpiredOrders(status, transactionRealm),
                () -> onDeleteSuccess(realm, successCompletion),
                error -> onDeleteFailure(failureCompletion, realm, error));
    }

    private final Realm getRealm() {
        Realm realm = EdafApplication.Companion.getRealm();
        Intrinsics.checkNotNull(realm);
        return realm;
    }

    private final Date toDate(long timestamp) {
        return new Date(timestamp);
    }

    /**
     * Runs on Realm's background thread with its own instance. The unmanaged status is upserted
     * first, then read back so later changes reach the managed row. The cutoff is recomputed from
     * the stored start date.
     */
    private static final void deleteExpiredOrders(DBMaintenanceOperationStatus dBMaintenanceOperationStatus, Realm realm) {
        int i = 0;
        realm.copyToRealmOrUpdate(dBMaintenanceOperationStatus);

        DBMaintenanceOperationStatus status = (DBMaintenanceOperationStatus) realm.where(DBMaintenanceOperationStatus.class).equalTo("operationId", String.valueOf(MaintenanceOperation.DeleteExpiredOrdersOperation.getCode())).findFirst();
        Intrinsics.checkNotNull(status);
        long startDate = status.getStartDate();

        // Lines are deleted before their header because deleting the header does not remove the
        // objects it links to.
        Iterator it = realm.where(SalesHeader.class).lessThan("date", INSTANCE.toDate((startDate - 2678400) * 1000)).equalTo("status", SalesHeader.Status.OrderArchived.getValue()).findAll().iterator();
        while (it.hasNext()) {
            SalesHeader salesHeader = (SalesHeader) it.next();
            int i2 = i + 1;
            RealmList lines = salesHeader.getLines();
            if (lines != null) {
                lines.deleteAllFromRealm();
            }
            salesHeader.deleteFromRealm();

            // Remaining is the total minus the headers deleted so far: with a total of 5, it is 3
            // after the second deletion.
            DBMaintenanceOperationStatus status2 = (DBMaintenanceOperationStatus) realm.where(DBMaintenanceOperationStatus.class).equalTo("operationId", String.valueOf(MaintenanceOperation.DeleteExpiredOrdersOperation.getCode())).findFirst();
            if (status2 != null) {
                status2.setRemainingObjectCount(status2.getTotalObjectCount() - i2);
            }
            i = i2;
        }
    }

    private static final void onDeleteSuccess(Realm realm, Function0<Unit> successCompletion) {
        realm.beginTransaction();
        DBMaintenanceOperationStatus status = (DBMaintenanceOperationStatus) realm.where(DBMaintenanceOperationStatus.class).equalTo("operationId", String.valueOf(MaintenanceOperation.DeleteExpiredOrdersOperation.getCode())).findFirst();
        if (status != null) {
            status.setEndDate(System.currentTimeMillis() / 1000);
        }
        realm.commitTransaction();

        successCompletion.invoke();
    }

    /**
     * The failed transaction was cancelled, so the status row written in deleteExpiredOrders may
     * not exist; in that case no message is stored.
     */
    private static final void onDeleteFailure(Function1<? super String, Unit> failureCompletion, Realm realm, Throwable error) {
        failureCompletion.invoke(error.getLocalizedMessage());
        Log.d("my_test", "1 " + error.getLocalizedMessage());
        realm.beginTransaction();
        DBMaintenanceOperationStatus status = (DBMaintenanceOperationStatus) realm.where(DBMaintenanceOperationStatus.class).equalTo("operationId", String.valueOf(MaintenanceOperation.DeleteExpiredOrdersOperation.getCode())).findFirst();
        if (status != null) {
            status.setMessage(error.getMessage());
        }
        realm.commitTransaction();
    }
}
