/*
 * Stores one entry per queue name in the default Realm, pairing the queue with a consumer tag and
 * an integer priority that starts at 0. Each static helper opens the default Realm, does its work
 * in one transaction and closes it again. Any entries they return are detached copies.
 * addToQueueTags seeds the table from a Shopper's store queues, but only when the table is empty.
 * The removal helpers delete entries by one tag, all entries, or all entries except one tag.
 */
package com.cyrarix.awfar.model;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsumerQueueTagsModel extends RealmObject implements Serializable {
    private static final String TAG = "ConsumerQueueTagsModel";
    /**
     * QueueName is the primary key, so inserting a queue name that is already stored replaces that
     * entry's tag and priority.
     */
    @PrimaryKey
    @Required
    private String QueueName;
    private String ConsumerTag;
    private int periority;

    public ConsumerQueueTagsModel() {
    }

    public ConsumerQueueTagsModel(String queue_name, String queue_consumer) {
        this.QueueName = queue_name;
        this.ConsumerTag = queue_consumer;
        this.periority = 0;
    }

    /**
     * Returns true whenever it completes. Entries whose queue names already exist overwrite the
     * stored ones.
     */
    public static boolean InsertTag(ArrayList<ConsumerQueueTagsModel> tag) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(tag);
        realm.commitTransaction();
        realm.close();

        return true;
    }

    public static synchronized RealmList<ConsumerQueueTagsModel> GetAll() {
        RealmList<ConsumerQueueTagsModel> list = new RealmList<>();

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // copyFromRealm detaches the results, so the returned list stays usable after the Realm
        // closes.
        list.addAll(realm.copyFromRealm(realm.where(ConsumerQueueTagsModel.class).findAll()));
        realm.commitTransaction();
        realm.close();
        return list;
    }

    public static boolean DisJoinTag(String tag) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<ConsumerQueueTagsModel> results = realm.where(ConsumerQueueTagsModel.class)
                .equalTo("ConsumerTag", tag).findAll();

        // deleteAllFromRealm returns false when no entry matched, so the result tells whether
        // anything was removed.
        boolean deleted = results.deleteAllFromRealm();

        realm.commitTransaction();
        realm.close();

        return deleted;
    }

    public static boolean DisJoinFromAll() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<ConsumerQueueTagsModel> results = realm.where(ConsumerQueueTagsModel.class)
                .findAll();

        boolean deleted = results.deleteAllFromRealm();

        realm.commitTransaction();
        realm.close();

        return deleted;
    }

    public static boolean DisJoinFromAllExcepteTag(String tag) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<ConsumerQueueTagsModel> results = realm.where(ConsumerQueueTagsModel.class)
                .notEqualTo("ConsumerTag", tag).findAll();

        // Only entries whose tag equals the given one survive; false means no other entry was
        // stored.
        boolean deleted = results.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();

        return deleted;
    }

    /**
     * Lowers the matching entry's priority by one, for example from 0 to -1, and returns a
     * detached copy taken after the commit, or null when no entry has the tag.
     */
    public static synchronized ConsumerQueueTagsModel SetPriorityToQueue(String tag) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        ConsumerQueueTagsModel tags = realm.where(ConsumerQueueTagsModel.class)
                .equalTo("ConsumerTag", tag).findFirst();
        int priority = (tags != null ? tags.getPeriority() : 0);
        priority--;
        if (tags != null) tags.setPeriority(priority);
        realm.commitTransaction();
        // The copy is taken before close, because a managed object cannot be read once its Realm
        // is closed.
        if (tags != null) tags = realm.copyFromRealm(tags);
        realm.close();

        return tags;
    }

    public static void DeleteAll() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<ConsumerQueueTagsModel> results = realm.where(ConsumerQueueTagsModel.class)
                .findAll();

        results.deleteAllFromRealm();

        realm.commitTransaction();
        realm.close();
    }

    /**
     * For example, user id 42 with queue orders gives orders_42.
     */
    public static String TagSchema(String user_id, String queue_name) {
        return queue_name + "_" + user_id;
    }

    /**
     * With splitter ab the same inputs give orders_ab_42, and an empty splitter gives the
     * TagSchema form.
     */
    public static String QueueSchema(String user_id, String queue_name, String splitter) {
        if (splitter.isEmpty())
            return queue_name + "_" + user_id;
        else
            return queue_name + "_" + splitter + "_" + user_id;
    }

    public static void addToQueueTags(Shopper user) {
        ArrayList<ConsumerQueueTagsModel> list = new ArrayList<>();
        RealmList<ConsumerQueueTagsModel> spfs = ConsumerQueueTagsModel.GetAll();
        boolean isEmpty = spfs.isEmpty();
        Log.e(TAG, "addToQueueTags:ConsumerQueueTags size " + isEmpty);

        // Any stored entry stops seeding, so existing entries are never merged with the user's
        // queues.
        if (!isEmpty)
            return;
        for (int i = 0; i < user.getStore_queue().size(); i++) {
            // Null queue names are skipped because the @Required QueueName cannot hold null.
            if (user.getStore_queue().get(i) != null) {
                String consumer = TagSchema(user.getUser_id(), user.getStore_queue().get(i));
                list.add(new ConsumerQueueTagsModel(user.getStore_queue().get(i), consumer));
            }
        }

        InsertTag(list);
    }

    public int getPeriority() {
        return periority;
    }

    public void setPeriority(int priority) {
        this.periority = priority;
    }

    public String getQueueName() {
        return QueueName;
    }

    public void setQueueName(String queue_name) {
        this.QueueName = queue_name;
    }

    public String getTag() {
        return ConsumerTag;
    }

    public void setTag(String tag) {
        this.ConsumerTag = tag;
    }
}
