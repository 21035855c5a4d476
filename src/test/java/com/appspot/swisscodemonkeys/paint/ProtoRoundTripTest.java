/*
 * Round-trips the app's protocol buffer messages through their wire bytes and checks that fields,
 * presence and repeated entries survive. Most cases build a message with its builder and parse it
 * back. The gallery reply and the font list are written field by field with CodedOutputStream, as
 * a peer would send them, then parsed and checked through the typed fields and the re-encoded
 * form.
 */
package com.appspot.swisscodemonkeys.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.appspot.swisscodemonkeys.proto.messages.Messages;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.zalnonex.image.proto.ImageProto;
import com.zalnonex.stats.proto.StatsProto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** The messages the app's jobs write and read come back intact from bytes. */
public class ProtoRoundTripTest {

    @Test
    public void lastImageSettingRoundTrips() throws Exception {
        Messages.Setting setting = Messages.Setting.newBuilder()
                .setKey("file:///sdcard/a.jpg").setValue(ByteString.copyFromUtf8("attribution")).build();
        Messages.Setting back = Messages.Setting.parseFrom(setting.toByteArray());
        assertEquals("file:///sdcard/a.jpg", back.key);
        assertEquals("attribution", back.value.toStringUtf8());
        assertTrue(back.hasValue());
        // A setting written with only its key parses with hasValue false, so the value's presence
        // survives the round trip, not just its contents.
        assertFalse(Messages.Setting.parseFrom(Messages.Setting.newBuilder().setKey("k").build().toByteArray()).hasValue());
    }

    @Test
    public void gallerySearchAndReplyRoundTrip() throws Exception {
        GalleryProto.ItemInfo request = GalleryProto.ItemInfo.newBuilder()
                .setName("animals").setCaption("cats").setHidden(true).build();
        // Comparing whole messages checks all three fields, the boolean included, in one
        // assertion.
        assertEquals(request, request.getParserForType().parseFrom(request.toByteArray()));

        // The server writes the reply: one item (field 1) and a summary (field 4) marking the last page.
        ByteArrayOutputStream item = new ByteArrayOutputStream();
        // Each nested message is encoded into its own buffer first, because the reply carries them
        // as length-delimited byte fields. By the assertions below, item field 1 is the title,
        // item field 9 the image URL and summary field 3 the flag.
        CodedOutputStream itemOut = CodedOutputStream.newInstance(item);
        itemOut.writeString(1, "Cat");
        itemOut.writeString(9, "http://localhost/cat.jpg");
        itemOut.flush();
        ByteArrayOutputStream summary = new ByteArrayOutputStream();
        CodedOutputStream summaryOut = CodedOutputStream.newInstance(summary);
        summaryOut.writeInt32(1, 1);
        summaryOut.writeBool(3, true);
        summaryOut.flush();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        CodedOutputStream replyOut = CodedOutputStream.newInstance(reply);
        replyOut.writeBytes(1, ByteString.copyFrom(item.toByteArray()));
        replyOut.writeBytes(4, ByteString.copyFrom(summary.toByteArray()));
        replyOut.flush();
        GalleryProto.Gallery gallery = GalleryProto.Gallery.getDefaultInstance().getParserForType().parseFrom(reply.toByteArray());
        assertEquals("Cat", gallery.items_.get(0).title);
        assertEquals("http://localhost/cat.jpg", gallery.items_.get(0).imageUrl);
        assertTrue(gallery.getSummary().flagged_);
        // Every field here was written in ascending number order with a non-default value, which
        // is the order the serializer uses. Re-encoding the parsed gallery must therefore
        // reproduce the received bytes exactly.
        assertEquals(ByteString.copyFrom(reply.toByteArray()), gallery.toByteString());
    }

    @Test
    public void statsEventRoundTrips() throws Exception {
        // The timestamp 1234567890123 is beyond the 32-bit range, so it checks that the field
        // keeps all 64 bits.
        StatsProto.Event event = StatsProto.Event.newBuilder().setTimestamp(1234567890123L)
                .setKind(StatsProto.StatsType.GALLERY).setPayload(ByteString.copyFromUtf8("p")).setFlags(3).build();
        // The same event is added twice, and a repeated field keeps duplicates, so the parsed
        // batch must hold 2 equal entries.
        StatsProto.Batch batch = StatsProto.Batch.newBuilder().addAllEvents(java.util.Arrays.asList(event, event)).build();
        StatsProto.Batch back = StatsProto.Batch.parseFrom(new ByteArrayInputStream(batch.toByteArray()));
        assertEquals(2, back.events_.size());
        assertEquals(event, back.events_.get(1));
        assertEquals(batch, back);
    }

    @Test
    public void fontListParsesEachFont() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeMessage(1, ImageProto.Font.newBuilder().setName("Serif One").setCategory(ImageProto.FontCategory.SERIF).build());
        out.writeMessage(1, ImageProto.Font.newBuilder().setName("Hand").setCategory(ImageProto.FontCategory.HANDWRITING).build());
        out.flush();
        ImageProto.FontList list = ImageProto.FontList.parseFrom(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(2, list.fonts.size());
        assertEquals("Hand", list.fonts.get(1).name);
        assertEquals(ImageProto.FontCategory.SERIF, list.fonts.get(0).getCategory());
        // The stream holds only the two length-delimited font records, so the list's computed size
        // must equal the bytes written.
        assertEquals(bytes.size(), list.getSerializedSize());
    }
}
