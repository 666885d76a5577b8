/*
 * Takes ConsumerQueueTagsModel through one shopper's tag set. Tags are built from each store queue
 * and the user id and are seeded only when none exist yet. Repeated calls raise a tag's priority,
 * and tags are then removed either all but one or one at a time; a second test pins the tag and
 * queue name schemas.
 */
package com.cyrarix.awfar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrarix.awfar.Fixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsumerQueueTagsModelTest {

    @Test
    public void queueTagsAreSeededOncePrioritisedAndLeft() {
        ConsumerQueueTagsModel.addToQueueTags(Fixtures.shopper("42", 5, "store_a", "store_b"));
        List<ConsumerQueueTagsModel> tags = ConsumerQueueTagsModel.GetAll();
        assertEquals(2, tags.size());
        // A tag is the queue name, an underscore and the user id, so "store_a" with "42" gives
        // "store_a_42"; new tags start at priority 0.
        assertEquals("store_a_42", tags.get(0).getTag());
        assertEquals(0, tags.get(0).getPeriority());

        // an existing set is left as it is
        ConsumerQueueTagsModel.addToQueueTags(Fixtures.shopper("42", 5, "store_c"));
        // Still two, so store_c was not added.
        assertEquals(2, ConsumerQueueTagsModel.GetAll().size());

        // Each call lowers the stored priority by one and returns the record, 0 to -1 to -2; an
        // unknown tag gives null.
        assertEquals(-1, ConsumerQueueTagsModel.SetPriorityToQueue("store_a_42").getPeriority());
        assertEquals(-2, ConsumerQueueTagsModel.SetPriorityToQueue("store_a_42").getPeriority());
        assertNull(ConsumerQueueTagsModel.SetPriorityToQueue("store_z_42"));

        // True only when something is removed: the first call drops store_b_42 and the second
        // finds nothing left to drop, while the kept tag keeps its -2.
        assertTrue(ConsumerQueueTagsModel.DisJoinFromAllExcepteTag("store_a_42"));
        assertFalse(ConsumerQueueTagsModel.DisJoinFromAllExcepteTag("store_a_42"));
        tags = ConsumerQueueTagsModel.GetAll();
        assertEquals(1, tags.size());
        assertEquals(-2, tags.get(0).getPeriority());

        // Removing the last remaining tag leaves the set empty.
        assertTrue(ConsumerQueueTagsModel.DisJoinTag("store_a_42"));
        assertTrue(ConsumerQueueTagsModel.GetAll().isEmpty());
    }

    @Test
    public void tagAndQueueNamesFollowTheirSchemas() {
        assertEquals("orders_42", ConsumerQueueTagsModel.TagSchema("42", "orders"));
        // An empty third part is left out, so QueueSchema then matches TagSchema; otherwise it
        // sits between the name and the user id.
        assertEquals("orders_42", ConsumerQueueTagsModel.QueueSchema("42", "orders", ""));
        assertEquals("orders_a_42", ConsumerQueueTagsModel.QueueSchema("42", "orders", "a"));
    }
}
