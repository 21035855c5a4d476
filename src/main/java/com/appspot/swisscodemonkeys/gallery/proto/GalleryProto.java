/*
 * Holds protocol-buffer-lite message classes and numbered enums, each message encoding its fields
 * to and decoding them from the protobuf wire format. Every message tracks which optional fields
 * are present in a private bit field: parsing sets the bits, writeTo and getSerializedSize emit
 * only the fields whose bits are set, and the library's merge visitor combines the bits. Builders
 * change a private copy of the message through copy-on-write and then call the message's private
 * setters. Each message has a frozen default instance created in a static initializer, which
 * builders, getters and parsers start from, and a parser created lazily on first request.
 */
package com.appspot.swisscodemonkeys.gallery.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Internal;

import java.io.IOException;

/**
 * Outer holder with no state of its own; all behaviour lives in the nested enums and messages,
 * which refer to one another by their nested names.
 */
public final class GalleryProto {
  /**
   * Wire numbers are 1, 2, 3 and 5, with no constant for 4, so a parsed value of 4 is treated like
   * any other unknown number and kept among the unknown fields.
   */
  public enum GalleryItemSource implements Internal.EnumLite {
    INTERNAL(1),
    FLICKR_INTERESTING(2),
    FLICKR_RELEVANT(3),
    FIVE_HUNDRED_PX(5),
    ;

    /**
     * Adapts forNumber to the library's number-to-constant lookup interface, so an unknown number
     * yields null here exactly as it does there.
     */
    private static final Internal.EnumLiteMap<GalleryItemSource>
        parser = new Internal.EnumLiteMap<GalleryItemSource>() {
          @Override
          public GalleryItemSource findValueByNumber(int number) {
            return GalleryItemSource.forNumber(number);
          }
        };

    /**
     * The number written on the wire and returned by getNumber; it is fixed by the constructor
     * argument of each constant.
     */
    private final int number;

    @Override
    public final int getNumber() {
      return number;
    }

    /**
     * Maps a wire number to its constant by a plain switch; 0, 4, negative numbers and anything
     * above 5 all return null, so callers must handle null.
     */
    public static GalleryItemSource forNumber(int value) {
      switch (value) {
        case 1: return INTERNAL;
        case 2: return FLICKR_INTERESTING;
        case 3: return FLICKR_RELEVANT;
        case 5: return FIVE_HUNDRED_PX;
        default: return null;
      }
    }

    /**
     * Each constant passes its wire number here, and it is never changed afterwards.
     */
    GalleryItemSource(int value) {
      this.number = value;
    }
  }

  /**
   * Declares no accessors of its own; it only lets the message and its builder share the library's
   * read-only interface.
   */
  public interface GalleryItemOrBuilder extends
      MessageLiteOrBuilder {
  }
  /**
   * Eleven optional fields with field numbers 1 to 11, where field n uses presence bit 1 << (n -
   * 1): the title is field 1 with bit 0x1, and the license is field 11 with bit 0x400.
   */
  public static final class GalleryItem extends
      GeneratedMessageLite<GalleryItem, GalleryItem.Builder>
      implements GalleryItemOrBuilder {
    /**
     * Presence mask that is only set by parsing and by merging; writeTo and getSerializedSize
     * consult it instead of comparing values to their defaults.
     */
    private int bitField0_;
    /**
     * Assigning to one of these public string fields does not set its bit in bitField0_, so
     * writeTo skips a value assigned this way unless the bit was already set.
     */
    public String title = "";
    public String authorName = "";
    public String description = "";
    public String thumbnailUrl = "";
    private String photoUrl = "";
    public String pageUrl = "";
    public String ownerUrl = "";
    private String contentHash = "";
    public String imageUrl = "";
    public String mimeType = "";
    /**
     * Holds the raw wire number and not the enum constant; 1 is the default, which getLicense maps
     * to the first License constant.
     */
    private int license_ = 1;

    /**
     * Private so instances come only from the default instance, NEW_MUTABLE_INSTANCE, builders and
     * the parser.
     */
    private GalleryItem() {
    }

    /**
     * Each has-method tests one mask bit; for example, with bitField0_ equal to 0x5, only the
     * title and the description report present.
     */
    private boolean hasTitle() {
      return (bitField0_ & 0x00000001) == 0x00000001;
    }

    private boolean hasAuthorName() {
      return (bitField0_ & 0x00000002) == 0x00000002;
    }

    private boolean hasDescription() {
      return (bitField0_ & 0x00000004) == 0x00000004;
    }

    private boolean hasThumbnailUrl() {
      return (bitField0_ & 0x00000008) == 0x00000008;
    }

    private boolean hasPhotoUrl() {
      return (bitField0_ & 0x00000010) == 0x00000010;
    }

    private boolean hasPageUrl() {
      return (bitField0_ & 0x00000020) == 0x00000020;
    }

    private boolean hasOwnerUrl() {
      return (bitField0_ & 0x00000040) == 0x00000040;
    }

    /**
     * Still read by the VISIT case so that merging carries the content hash along with the other
     * fields.
     */
    @Deprecated
    private boolean hasContentHash() {
      return (bitField0_ & 0x00000080) == 0x00000080;
    }

    /**
     * The public has-methods let callers tell an absent field from one that was sent empty, which
     * the getters alone cannot show.
     */
    public final boolean hasImageUrl() {
      return (bitField0_ & 0x00000100) == 0x00000100;
    }

    public final boolean hasMimeType() {
      return (bitField0_ & 0x00000200) == 0x00000200;
    }

    public final boolean hasLicense() {
      return (bitField0_ & 0x00000400) == 0x00000400;
    }

    /**
     * Unknown numbers are never stored in license_ by parsing, yet the null check keeps the result
     * non-null for any int value, such as 13.
     */
    public final GalleryProto.License getLicense() {
      GalleryProto.License license = GalleryProto.License.forNumber(license_);
      // A license_ value without a matching constant falls back to the constant numbered 1, the
      // same constant as the field default.
      return license == null ? GalleryProto.License.CC_NON_COMMERCIAL_ATTRIBUTION : license;
    }

    /**
     * The getters return the stored value even when the field is absent, which is the empty string
     * for an unset string field; use the has-methods to check presence.
     */
    public final String getTitle() {
      return title;
    }

    public final String getAuthorName() {
      return authorName;
    }

    public final String getDescription() {
      return description;
    }

    public final String getThumbnailUrl() {
      return thumbnailUrl;
    }

    public final String getOwnerUrl() {
      return ownerUrl;
    }

    /**
     * Writes present fields in ascending field-number order, one bit test per field, so a message
     * with only bits 0x1 and 0x400 set produces just fields 1 and 11.
     */
    @Override
    public final void writeTo(CodedOutputStream output)
        throws IOException {
      // Each test repeats the mask check of the matching has-method inline, so the bit-to-field
      // mapping here must stay in step with those methods and with the parse cases.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeString(1, title);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeString(2, authorName);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeString(3, description);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeString(4, thumbnailUrl);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeString(5, photoUrl);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeString(6, pageUrl);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeString(7, ownerUrl);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeString(8, contentHash);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeString(9, imageUrl);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeString(10, mimeType);
      }
      // Written as an int32 varint; for the stored numbers 1 to 12 this is the same byte sequence
      // an enum encoding gives, so it agrees with computeEnumSize in getSerializedSize.
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeInt32(11, license_);
      }
      // Unknown fields, including enum numbers rejected during parsing, are written after the
      // known ones so they survive a parse-and-write round trip.
      unknownFields.writeTo(output);
    }

    /**
     * Must count exactly the bytes writeTo emits, field for field under the same bit tests, since
     * callers use it to size buffers and length prefixes.
     */
    @Override
    public final int getSerializedSize() {
      // A value of -1 means not yet computed; any other value is a cached result from an earlier
      // call.
      int size = memoizedSerializedSize;
      // The cache is returned without recounting, so the size stays correct only while the fields
      // keep the values they had when first measured.
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeStringSize(1, title);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeStringSize(2, authorName);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeStringSize(3, description);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeStringSize(4, thumbnailUrl);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeStringSize(5, photoUrl);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeStringSize(6, pageUrl);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
          .computeStringSize(7, ownerUrl);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
          .computeStringSize(8, contentHash);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += CodedOutputStream
          .computeStringSize(9, imageUrl);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += CodedOutputStream
          .computeStringSize(10, mimeType);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += CodedOutputStream
          .computeEnumSize(11, license_);
      }
      // Adds the unknown fields, which writeTo emits as well.
      size += unknownFields.getSerializedSize();
      // Stores the total for later calls; for example, a message with only the title "ab" counts 1
      // tag byte + 1 length byte + 2 bytes = 4.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses a whole byte array starting from the default instance; malformed input raises
     * InvalidProtocolBufferException instead of returning a partial message.
     */
    public static GalleryItem parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Wraps a private copy of the message through the library's copy-on-write builder; this
     * builder adds no setters of its own.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          GalleryProto.GalleryItem, Builder>
        implements GalleryProto.GalleryItemOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }

    /**
     * Starts from the frozen default, so a new builder begins with no fields present.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Single dispatch point through which the library asks for construction, merging, freezing,
     * parsing and parser lookup; each case below serves one request kind.
     */
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        // Gives the library a fresh, fully unset instance to fill during parsing or building.
        case NEW_MUTABLE_INSTANCE: {
          return new GalleryItem();
        }
        // Returns a non-null value for every message, as no field here is required and nothing is
        // checked.
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // Nothing to freeze, since every field is a string or an int.
        case MAKE_IMMUTABLE: {
          return null;
        }
        // Builders are created only through this path, because the Builder constructor is private.
        case NEW_BUILDER: {
          return new Builder();
        }
        // The visitor receives both presence flags and both values for every field and returns the
        // value to keep, which supports merging and the library's other field-by-field operations.
        case VISIT: {
          Visitor v = (Visitor) arg0;
          GalleryItem other = (GalleryItem) arg1;
          // Presence is passed as the has-method result, so the visitor sees whether each side
          // really set the field rather than just its default value.
          title = v.visitString(hasTitle(), title,
              other.hasTitle(), other.title);
          authorName = v.visitString(hasAuthorName(), authorName,
              other.hasAuthorName(), other.authorName);
          description = v.visitString(hasDescription(), description,
              other.hasDescription(), other.description);
          thumbnailUrl = v.visitString(hasThumbnailUrl(), thumbnailUrl,
              other.hasThumbnailUrl(), other.thumbnailUrl);
          photoUrl = v.visitString(hasPhotoUrl(), photoUrl,
              other.hasPhotoUrl(), other.photoUrl);
          pageUrl = v.visitString(hasPageUrl(), pageUrl,
              other.hasPageUrl(), other.pageUrl);
          ownerUrl = v.visitString(hasOwnerUrl(), ownerUrl,
              other.hasOwnerUrl(), other.ownerUrl);
          contentHash = v.visitString(hasContentHash(), contentHash,
              other.hasContentHash(), other.contentHash);
          imageUrl = v.visitString(hasImageUrl(), imageUrl,
              other.hasImageUrl(), other.imageUrl);
          mimeType = v.visitString(hasMimeType(), mimeType,
              other.hasMimeType(), other.mimeType);
          license_ = v.visitInt(hasLicense(), license_,
              other.hasLicense(), other.license_);
          // Only the merge visitor unions the two masks, so after a merge a field counts as
          // present if either message had it; for any other visitor the bits are left unchanged.
          if (v == MergeFromVisitor.INSTANCE) {
            this.bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // Reads tag after tag into this instance until a zero tag marks the end of input or
        // parseUnknownField reports an end-group tag.
        case MERGE_FROM_STREAM: {
          CodedInputStream input =
              (CodedInputStream) arg0;
          boolean done = false;
          // A field number that occurs more than once is simply overwritten by its last
          // occurrence, because each string case assigns the new value.
          while (!done) {
            try {
              // A tag is the field number shifted left by 3, ORed with the wire type: 10 is field
              // 1 with wire type 2, length-delimited.
              final int tag = input.readTag();
              switch (tag) {
                // readTag yields 0 at the end of the input, which ends the loop normally.
                case 0:
                  done = true;
                  break;
                // Tags 10 through 82 in steps of 8 are fields 1 to 10, all length-delimited
                // strings; for example, 82 is (10 << 3) | 2.
                case 10: {
                  String s = input.readString();
                  // The string is read before the bit is set, so a read that throws leaves both
                  // the bit and the field unchanged.
                  bitField0_ |= 0x00000001;
                  title = s;
                  break;
                }
                case 18: {
                  String s = input.readString();
                  bitField0_ |= 0x00000002;
                  authorName = s;
                  break;
                }
                case 26: {
                  String s = input.readString();
                  bitField0_ |= 0x00000004;
                  description = s;
                  break;
                }
                case 34: {
                  String s = input.readString();
                  bitField0_ |= 0x00000008;
                  thumbnailUrl = s;
                  break;
                }
                case 42: {
                  String s = input.readString();
                  bitField0_ |= 0x00000010;
                  photoUrl = s;
                  break;
                }
                case 50: {
                  String s = input.readString();
                  bitField0_ |= 0x00000020;
                  pageUrl = s;
                  break;
                }
                case 58: {
                  String s = input.readString();
                  bitField0_ |= 0x00000040;
                  ownerUrl = s;
                  break;
                }
                case 66: {
                  String s = input.readString();
                  bitField0_ |= 0x00000080;
                  contentHash = s;
                  break;
                }
                case 74: {
                  String s = input.readString();
                  bitField0_ |= 0x00000100;
                  imageUrl = s;
                  break;
                }
                case 82: {
                  String s = input.readString();
                  bitField0_ |= 0x00000200;
                  mimeType = s;
                  break;
                }
                // Tag 88 is (11 << 3) | 0, a varint holding the license number.
                case 88: {
                  // readEnum yields the raw int without validating it; a value such as 13 fails
                  // forNumber and takes the unknown-field branch below, leaving license_ and its
                  // bit unchanged.
                  int rawValue = input.readEnum();
                  final GalleryProto.License value = GalleryProto.License.forNumber(rawValue);
                  if (value == null) {
                    // Unknown enum numbers are kept as unknown fields.
                    super.mergeVarintField(11, rawValue);
                  } else {
                    // Only numbers with a matching License constant mark the field present, so
                    // getLicense reflects either a valid parsed number or the default.
                    bitField0_ |= 0x00000400;
                    license_ = rawValue;
                  }
                  break;
                }
                // Any other tag, including a known field number sent with a different wire type,
                // is handed to the library to keep as an unknown field.
                default: {
                  // parseUnknownField returns false for an end-group tag, which ends this
                  // message's parsing loop.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              // Attaches the partly filled message to the exception, then wraps it, because
              // dynamicMethod declares no checked exceptions.
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (IOException e) {
              // A plain IOException is turned into an InvalidProtocolBufferException with the same
              // message and the partial message, and is then wrapped the same way.
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        // Also reached when the MERGE_FROM_STREAM loop ends, since that case has no return or
        // break; the parsed data is in this instance, and the call returns the default instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Creates the parser lazily using double-checked locking on the class object, so
        // concurrent first calls end up sharing one parser.
        case GET_PARSER: {
          if (PARSER == null) {
            // The second null check inside the lock stops two threads that both passed the outer
            // check from each creating a parser.
            synchronized (GalleryProto.GalleryItem.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<GalleryItem>(DEFAULT_INSTANCE);
              }
            }
          }
          // The read relies on PARSER being volatile, so a thread that sees it non-null also sees
          // a fully built parser.
          return PARSER;
        }
      }
      // Reached for any request kind not handled above.
      throw new UnsupportedOperationException();
    }

    /**
     * One shared, frozen instance with no fields present; builders copy from it and parsing starts
     * from it.
     */
    private static final GalleryProto.GalleryItem DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new GalleryItem();
      // Frozen right after construction so that no code sharing the default can change it.
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Written only inside the synchronized block of GET_PARSER.
     */
    private static volatile Parser<GalleryItem> PARSER;

    /**
     * Returns the parser through the GET_PARSER case, creating it on first use; Gallery's parsing
     * code uses it to read each nested item.
     */
    public static Parser<GalleryItem> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface LicenseInfoOrBuilder extends
      MessageLiteOrBuilder {
  }
  /**
   * Two optional fields: an attribution string (field 1, bit 0x1) and a license number (field 2,
   * bit 0x2), each set through the builder's setters.
   */
  public static final class LicenseInfo extends
      GeneratedMessageLite<LicenseInfo, LicenseInfo.Builder>
      implements LicenseInfoOrBuilder {
    private int bitField0_;
    /**
     * Public fields can be assigned directly, but only the private setters and parsing set the
     * presence bits that writeTo checks.
     */
    public String attribution = "";
    /**
     * Holds the raw wire number; 1 matches the first License constant, and setLicense stores
     * value.number here.
     */
    public int license_ = 1;

    private LicenseInfo() {
    }

    private boolean hasAttribution() {
      return (bitField0_ & 0x00000001) == 0x00000001;
    }

    public final boolean hasLicense() {
      return (bitField0_ & 0x00000002) == 0x00000002;
    }

    /**
     * Rejects null with a NullPointerException before touching any state, so a failed call leaves
     * both the bit and the field as they were.
     */
    private void setAttribution(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000001;
      attribution = value;
    }

    /**
     * Null is rejected first; otherwise the constant's package-visible number field is stored, so
     * only numbers 1 to 12 can reach license_ this way.
     */
    private void setLicense(GalleryProto.License value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
      // Reads the number field directly, which works because License.number is package-private
      // rather than private.
      license_ = value.number;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
        throws IOException {
      // Field 1 is written before field 2, the same order that getSerializedSize counts them in.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeString(1, attribution);
      }
      // Written as an int32 varint, which for the positive License numbers matches the enum size
      // counted by getSerializedSize.
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, license_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeStringSize(1, attribution);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeEnumSize(2, license_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses a complete byte array starting from the frozen default, so fields absent from the
     * input stay unset.
     */
    public static LicenseInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          GalleryProto.LicenseInfo, Builder>
        implements GalleryProto.LicenseInfoOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * copyOnWrite runs first so that a message already built from this builder, or the shared
       * default, is never changed by later setter calls.
       */
      public final Builder setAttribution(String value) {
        // Ensures the builder holds its own private copy of the message before the private setter
        // changes it.
        copyOnWrite();
        instance.setAttribution(value);
        return this;
      }

      /**
       * Passing null throws from the instance setter after copyOnWrite has run, so the builder's
       * copy stays unchanged.
       */
      public final Builder setLicense(GalleryProto.License value) {
        copyOnWrite();
        instance.setLicense(value);
        return this;
      }
    }

    /**
     * Each call returns a separate builder, and all of them start from the same frozen default.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new LicenseInfo();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor v = (Visitor) arg0;
          LicenseInfo other = (LicenseInfo) arg1;
          attribution = v.visitString(hasAttribution(), attribution,
              other.hasAttribution(), other.attribution);
          license_ = v.visitInt(hasLicense(), license_,
              other.hasLicense(), other.license_);
          if (v == MergeFromVisitor.INSTANCE) {
            this.bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input =
              (CodedInputStream) arg0;
          boolean done = false;
          while (!done) {
            try {
              final int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10 is field 1, length-delimited, which holds the attribution string.
                case 10: {
                  String s = input.readString();
                  bitField0_ |= 0x00000001;
                  attribution = s;
                  break;
                }
                // Tag 16 is (2 << 3) | 0, the license number as a varint.
                case 16: {
                  int rawValue = input.readEnum();
                  final GalleryProto.License value = GalleryProto.License.forNumber(rawValue);
                  // An unknown number, such as 0, is kept as an unknown varint on field 2 and
                  // written back out later, while license_ keeps its previous value.
                  if (value == null) {
                    super.mergeVarintField(2, rawValue);
                  } else {
                    bitField0_ |= 0x00000002;
                    license_ = rawValue;
                  }
                  break;
                }
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          if (PARSER == null) {
            synchronized (GalleryProto.LicenseInfo.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<LicenseInfo>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static final GalleryProto.LicenseInfo DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new LicenseInfo();
      DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<LicenseInfo> PARSER;
  }

  /**
   * Twelve constants numbered 1 to 12 with no gaps; 0 is not a constant, so forNumber(0) returns
   * null.
   */
  public enum License implements Internal.EnumLite {
    CC_NON_COMMERCIAL_ATTRIBUTION(1),
    CC_NON_COMMERCIAL_NO_DERIVS(2),
    CC_NON_COMMERCIAL_SHARE_ALIKE(3),
    CC_ATTRIBUTION(4),
    CC_NO_DERIVS(5),
    CC_SHARE_ALIKE(6),
    ALL_RIGHTS_RESERVED_500_PX(7),
    ALL_RIGHTS_RESERVED_FLICKR(8),
    NO_COPYRIGHT(9),
    US_GOVERNMENT_WORK(10),
    PUBLIC_DOMAIN_DEDICATION(11),
    PUBLIC_DOMAIN_MARK(12),
    ;

    private static final Internal.EnumLiteMap<License>
        parser = new Internal.EnumLiteMap<License>() {
          @Override
          public License findValueByNumber(int number) {
            return License.forNumber(number);
          }
        };

    /**
     * Package-visible so the message setters in this file can read the number without calling
     * getNumber.
     */
    final int number;

    @Override
    public final int getNumber() {
      return number;
    }

    /**
     * Any number outside 1 to 12 returns null; getLicense and the parse cases depend on that null
     * to detect unknown values.
     */
    public static License forNumber(int value) {
      switch (value) {
        case 1: return CC_NON_COMMERCIAL_ATTRIBUTION;
        case 2: return CC_NON_COMMERCIAL_NO_DERIVS;
        case 3: return CC_NON_COMMERCIAL_SHARE_ALIKE;
        case 4: return CC_ATTRIBUTION;
        case 5: return CC_NO_DERIVS;
        case 6: return CC_SHARE_ALIKE;
        case 7: return ALL_RIGHTS_RESERVED_500_PX;
        case 8: return ALL_RIGHTS_RESERVED_FLICKR;
        case 9: return NO_COPYRIGHT;
        case 10: return US_GOVERNMENT_WORK;
        case 11: return PUBLIC_DOMAIN_DEDICATION;
        case 12: return PUBLIC_DOMAIN_MARK;
        // Null rather than an exception, so a parser can route unknown numbers into the unknown
        // fields.
        default: return null;
      }
    }

    License(int value) {
      this.number = value;
    }
  }

  public interface GalleryOrBuilder extends
      MessageLiteOrBuilder {
  }
  /**
   * A repeated list of items in field 1 and an optional summary message in field 4; only the
   * summary has a presence bit, while the items count as present when the list is not empty.
   */
  public static final class Gallery extends
      GeneratedMessageLite<Gallery, Gallery.Builder>
      implements GalleryOrBuilder {
    /**
     * Uses only bit 0x1, which marks the summary.
     */
    private int bitField0_;
    /**
     * Stays null until parsing or merging fills it; use getSummary to read it without a null
     * check.
     */
    private GalleryProto.Summary summary;
    /**
     * Starts as the library's shared empty list, which is not modifiable; parsing copies it before
     * adding.
     */
    public Internal.ProtobufList<GalleryProto.GalleryItem> items_ = emptyProtobufList();

    private Gallery() {
    }

    /**
     * Never returns null: an unset summary reads as the frozen Summary default.
     */
    public final GalleryProto.Summary getSummary() {
      if (summary == null) {
        return GalleryProto.Summary.getDefaultInstance();
      }
      return summary;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
        throws IOException {
      // Each item is written as its own length-delimited occurrence of field 1, in list order, so
      // three items produce three field-1 entries before the summary.
      for (int i = 0; i < items_.size(); i++) {
        output.writeMessage(1, items_.get(i));
      }
      // The summary is written only when its bit is set, even though getSummary would otherwise
      // supply the default.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(4, getSummary());
      }
      unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      for (int i = 0; i < items_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(1, items_.get(i));
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeMessageSize(4, getSummary());
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          GalleryProto.Gallery, Builder>
        implements GalleryProto.GalleryOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Gallery();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // Freezes the item list, so adding to a built message's list afterwards fails.
        case MAKE_IMMUTABLE: {
          items_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor v = (Visitor) arg0;
          Gallery other = (Gallery) arg1;
          // Combines the two item lists; for a merge, the other message's items are appended after
          // this message's items.
          items_ = v.visitList(
              items_, other.items_);
          // Hands both summary references to the visitor, which may combine them into one message.
          summary = v.visitMessage(summary, other.summary);
          if (v == MergeFromVisitor.INSTANCE) {
            this.bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input =
              (CodedInputStream) arg0;
          // Passed on to each nested readMessage call, which hands it to the item and summary
          // parsers.
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              final int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10 is field 1, and each occurrence appends exactly one parsed item.
                case 10: {
                  // The shared empty list and frozen lists cannot be added to, so a mutable copy
                  // replaces them first; later adds reuse that copy.
                  if (!items_.isModifiable()) {
                    items_ = GeneratedMessageLite.mutableCopy(items_);
                  }
                  items_.add(
                      input.readMessage(GalleryProto.GalleryItem.parser(), extensionRegistry));
                  break;
                }
                // Tag 34 is (4 << 3) | 2, the length-delimited summary.
                case 34: {
                  GalleryProto.Summary.Builder subBuilder = null;
                  // If a summary is already present, a builder is made from it so that the new
                  // occurrence is merged in rather than replacing it.
                  if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    subBuilder = summary.toBuilder();
                  }
                  // Each occurrence is parsed on its own first, with fields absent from that
                  // occurrence left unset.
                  summary = input.readMessage(GalleryProto.Summary.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    // Combines the two: for example, a first occurrence setting count to 3 and a
                    // second setting total to 5 end up with count 3 and total 5 together.
                    subBuilder.mergeFrom(summary);
                    summary = subBuilder.buildPartial();
                  }
                  // The bit is set after the read succeeds, so a failed first read leaves the
                  // summary marked absent.
                  bitField0_ |= 0x00000001;
                  break;
                }
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          if (PARSER == null) {
            synchronized (GalleryProto.Gallery.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<Gallery>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static final GalleryProto.Gallery DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Gallery();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns the shared frozen instance; getSummary on it yields the Summary default.
     */
    public static Gallery getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Gallery> PARSER;
  }

  public interface SummaryOrBuilder extends
      MessageLiteOrBuilder {
  }
  /**
   * Fields: count (field 1, bit 0x1), total (field 2, bit 0x2), flagged (field 3, bit 0x4), and
   * repeated source entries (field 4), which have no bit.
   */
  public static final class Summary extends
      GeneratedMessageLite<Summary, Summary.Builder>
      implements SummaryOrBuilder {
    /**
     * Public and assignable, but a direct assignment does not set bit 0x4, so writeTo skips the
     * value unless the bit is already set.
     */
    public boolean flagged_;
    private int bitField0_;
    private int count_;
    private int total_;
    /**
     * Starts as the shared empty list and is copied to a mutable one on the first parsed entry.
     */
    private Internal.ProtobufList<GalleryProto.Source> sources_ = emptyProtobufList();

    private Summary() {
    }

    private boolean hasCount() {
      return (bitField0_ & 0x00000001) == 0x00000001;
    }

    private boolean hasTotal() {
      return (bitField0_ & 0x00000002) == 0x00000002;
    }

    private boolean hasFlagged() {
      return (bitField0_ & 0x00000004) == 0x00000004;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
        throws IOException {
      // Scalars are written first, in field order, and the source entries after them, matching the
      // order getSerializedSize counts.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt32(1, count_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, total_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBool(3, flagged_);
      }
      // Each source entry is written as its own occurrence of field 4, in list order.
      for (int i = 0; i < sources_.size(); i++) {
        output.writeMessage(4, sources_.get(i));
      }
      unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeInt32Size(1, count_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeInt32Size(2, total_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeBoolSize(3, flagged_);
      }
      for (int i = 0; i < sources_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(4, sources_.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static Parser<Summary> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          GalleryProto.Summary, Builder>
        implements GalleryProto.SummaryOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Summary();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // Freezes the sources list when the message is made immutable, as Gallery does with its
        // items.
        case MAKE_IMMUTABLE: {
          sources_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor v = (Visitor) arg0;
          Summary other = (Summary) arg1;
          count_ = v.visitInt(hasCount(), count_,
              other.hasCount(), other.count_);
          total_ = v.visitInt(hasTotal(), total_,
              other.hasTotal(), other.total_);
          flagged_ = v.visitBoolean(hasFlagged(), flagged_,
              other.hasFlagged(), other.flagged_);
          // For a merge, the other summary's source entries are appended after this summary's
          // entries.
          sources_ = v.visitList(
              sources_, other.sources_);
          if (v == MergeFromVisitor.INSTANCE) {
            this.bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input =
              (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              final int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 is field 1 as a varint; the bit is set before the read, and a failed read
                // exits the loop through the exception handlers below.
                case 8: {
                  bitField0_ |= 0x00000001;
                  count_ = input.readInt32();
                  break;
                }
                case 16: {
                  bitField0_ |= 0x00000002;
                  total_ = input.readInt32();
                  break;
                }
                // Tag 24 is (3 << 3) | 0, the flagged boolean as a varint.
                case 24: {
                  bitField0_ |= 0x00000004;
                  flagged_ = input.readBool();
                  break;
                }
                // Tag 34 is field 4, and each occurrence appends one parsed source entry, copying
                // the list to a mutable one first if needed.
                case 34: {
                  if (!sources_.isModifiable()) {
                    sources_ = GeneratedMessageLite.mutableCopy(sources_);
                  }
                  sources_.add(
                      input.readMessage(GalleryProto.Source.parser(), extensionRegistry));
                  break;
                }
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          if (PARSER == null) {
            synchronized (GalleryProto.Summary.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<Summary>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static final GalleryProto.Summary DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Summary();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static Summary getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Summary> PARSER;

  }

  public interface SourceOrBuilder extends
      MessageLiteOrBuilder {
  }
  /**
   * Fields: the item-source number (field 1, bit 0x1), primary (field 2, bit 0x2) and rank (field
   * 3, bit 0x4).
   */
  public static final class Source extends
      GeneratedMessageLite<Source, Source.Builder>
      implements SourceOrBuilder {
    private int bitField0_;
    private boolean primary_;
    private int rank_;
    /**
     * Raw wire number defaulting to 1, the first GalleryItemSource constant; only numbers that
     * forNumber accepts are stored here by parsing.
     */
    private int source_ = 1;

    private Source() {
    }

    private boolean hasSource() {
      return (bitField0_ & 0x00000001) == 0x00000001;
    }

    private boolean hasPrimary() {
      return (bitField0_ & 0x00000002) == 0x00000002;
    }

    private boolean hasRank() {
      return (bitField0_ & 0x00000004) == 0x00000004;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
        throws IOException {
      // Written as an int32 varint; for the source numbers 1 to 5 this matches the enum size
      // counted by getSerializedSize.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt32(1, source_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBool(2, primary_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, rank_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Sizes the source number as an enum, which for these positive values takes the same bytes
        // as the int32 writeTo emits.
        size += CodedOutputStream
          .computeEnumSize(1, source_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBoolSize(2, primary_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeInt32Size(3, rank_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static Parser<Source> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          GalleryProto.Source, Builder>
        implements GalleryProto.SourceOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Source();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor v = (Visitor) arg0;
          Source other = (Source) arg1;
          source_ = v.visitInt(hasSource(), source_,
              other.hasSource(), other.source_);
          primary_ = v.visitBoolean(hasPrimary(), primary_,
              other.hasPrimary(), other.primary_);
          rank_ = v.visitInt(hasRank(), rank_,
              other.hasRank(), other.rank_);
          if (v == MergeFromVisitor.INSTANCE) {
            this.bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input =
              (CodedInputStream) arg0;
          boolean done = false;
          while (!done) {
            try {
              final int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 is field 1 as a varint, holding the item-source number.
                case 8: {
                  int rawValue = input.readEnum();
                  final GalleryProto.GalleryItemSource value = GalleryProto.GalleryItemSource.forNumber(rawValue);
                  // A number with no constant, such as 4, is kept as an unknown varint on field 1,
                  // and source_ keeps its prior value.
                  if (value == null) {
                    super.mergeVarintField(1, rawValue);
                  } else {
                    bitField0_ |= 0x00000001;
                    source_ = rawValue;
                  }
                  break;
                }
                case 16: {
                  bitField0_ |= 0x00000002;
                  primary_ = input.readBool();
                  break;
                }
                case 24: {
                  bitField0_ |= 0x00000004;
                  rank_ = input.readInt32();
                  break;
                }
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          if (PARSER == null) {
            synchronized (GalleryProto.Source.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<Source>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static final GalleryProto.Source DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Source();
      DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<Source> PARSER;

  }

  /**
   * Six constants numbered 1 to 6; the flagType_ field of UserAction stores one of these numbers.
   */
  public enum GalleryFlagType implements Internal.EnumLite {
    FLAG_ADULT(1),
    FLAG_VIOLENCE(2),
    FLAG_HATEFUL(3),
    FLAG_QUALITY(4),
    FLAG_LICENSE(5),
    FLAG_OTHER(6),
    ;

    private static final Internal.EnumLiteMap<GalleryFlagType>
        parser = new Internal.EnumLiteMap<GalleryFlagType>() {
          @Override
          public GalleryFlagType findValueByNumber(int number) {
            return GalleryFlagType.forNumber(number);
          }
        };

    final int number;

    @Override
    public final int getNumber() {
      return number;
    }

    /**
     * Returns null for 0 and for any number above 6, which the UserAction parser turns into an
     * unknown field.
     */
    public static GalleryFlagType forNumber(int value) {
      switch (value) {
        case 1: return FLAG_ADULT;
        case 2: return FLAG_VIOLENCE;
        case 3: return FLAG_HATEFUL;
        case 4: return FLAG_QUALITY;
        case 5: return FLAG_LICENSE;
        case 6: return FLAG_OTHER;
        default: return null;
      }
    }

    GalleryFlagType(int value) {
      this.number = value;
    }
  }

  public interface ItemInfoOrBuilder extends
      MessageLiteOrBuilder {
  }
  /**
   * Bits follow declaration order, while field numbers are 1, 2, 4, 6 and 7: the name is field 1
   * with bit 0x1, the url field 2 with 0x2, the summary field 4 with 0x4, hidden field 6 with 0x8,
   * and the caption field 7 with 0x10.
   */
  public static final class ItemInfo extends
      GeneratedMessageLite<ItemInfo, ItemInfo.Builder>
      implements ItemInfoOrBuilder {
    /**
     * Set by the private setters and by parsing; the summary bit is also what makes writeTo emit
     * the summary.
     */
    private int bitField0_;
    private GalleryProto.Summary summary;
    private boolean hidden_;
    private String name = "";
    private String url = "";
    private String caption = "";

    private ItemInfo() {
    }

    private boolean hasName() {
      return (bitField0_ & 0x00000001) == 0x00000001;
    }

    private boolean hasUrl() {
      return (bitField0_ & 0x00000002) == 0x00000002;
    }

    /**
     * Never null: an unset summary reads as the frozen Summary default instance.
     */
    public GalleryProto.Summary getSummary() {
      if (summary == null) {
        return GalleryProto.Summary.getDefaultInstance();
      }
      return summary;
    }

    private boolean hasHidden() {
      return (bitField0_ & 0x00000008) == 0x00000008;
    }

    private boolean hasCaption() {
      return (bitField0_ & 0x00000010) == 0x00000010;
    }

    private void setName(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000001;
      name = value;
    }

    private void setUrl(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
      url = value;
    }

    /**
     * Stores the given summary itself, without copying it, and then sets bit 0x4; null is rejected
     * before either happens.
     */
    private void setSummary(GalleryProto.Summary value) {
      if (value == null) {
        throw new NullPointerException();
      }
      summary = value;
      bitField0_ |= 0x00000004;
    }

    /**
     * No null check is needed for a primitive, so this only sets the bit and the value.
     */
    private void setHidden(boolean value) {
      bitField0_ |= 0x00000008;
      hidden_ = value;
    }

    private void setCaption(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000010;
      caption = value;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
        throws IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeString(1, name);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeString(2, url);
      }
      // Uses getSummary, but since bit 0x4 is set only together with a non-null summary, the
      // stored message is what gets written.
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeMessage(4, getSummary());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBool(6, hidden_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeString(7, caption);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeStringSize(1, name);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeStringSize(2, url);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeMessageSize(4, getSummary());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeBoolSize(6, hidden_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeStringSize(7, caption);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          GalleryProto.ItemInfo, Builder>
        implements GalleryProto.ItemInfoOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public final Builder setName(String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }

      public final Builder setUrl(String value) {
        copyOnWrite();
        instance.setUrl(value);
        return this;
      }

      public final Builder setSummary(GalleryProto.Summary value) {
        copyOnWrite();
        instance.setSummary(value);
        return this;
      }

      public final Builder setHidden(boolean value) {
        copyOnWrite();
        instance.setHidden(value);
        return this;
      }

      public final Builder setCaption(String value) {
        copyOnWrite();
        instance.setCaption(value);
        return this;
      }
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ItemInfo();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor v = (Visitor) arg0;
          ItemInfo other = (ItemInfo) arg1;
          name = v.visitString(hasName(), name,
              other.hasName(), other.name);
          url = v.visitString(hasUrl(), url,
              other.hasUrl(), other.url);
          summary = v.visitMessage(summary, other.summary);
          hidden_ = v.visitBoolean(hasHidden(), hidden_,
              other.hasHidden(), other.hidden_);
          caption = v.visitString(hasCaption(), caption,
              other.hasCaption(), other.caption);
          if (v == MergeFromVisitor.INSTANCE) {
            this.bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input =
              (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              final int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 10: {
                  String s = input.readString();
                  bitField0_ |= 0x00000001;
                  name = s;
                  break;
                }
                case 18: {
                  String s = input.readString();
                  bitField0_ |= 0x00000002;
                  url = s;
                  break;
                }
                // Tag 34 is field 4; as in Gallery, a second occurrence is merged into an existing
                // summary rather than replacing it.
                case 34: {
                  GalleryProto.Summary.Builder subBuilder = null;
                  if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    subBuilder = summary.toBuilder();
                  }
                  summary = input.readMessage(GalleryProto.Summary.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(summary);
                    summary = subBuilder.buildPartial();
                  }
                  bitField0_ |= 0x00000004;
                  break;
                }
                // Tag 48 is (6 << 3) | 0, the hidden boolean as a varint.
                case 48: {
                  bitField0_ |= 0x00000008;
                  hidden_ = input.readBool();
                  break;
                }
                // Tag 58 is (7 << 3) | 2, the length-delimited caption string.
                case 58: {
                  String s = input.readString();
                  bitField0_ |= 0x00000010;
                  caption = s;
                  break;
                }
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          if (PARSER == null) {
            synchronized (GalleryProto.ItemInfo.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<ItemInfo>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static final GalleryProto.ItemInfo DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new ItemInfo();
      DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<ItemInfo> PARSER;
  }

  /**
   * Five constants numbered 1 to 5; UserAction stores one of these numbers in action_.
   */
  public enum GalleryAction implements Internal.EnumLite {
    IMPRESSION(1),
    CLICK(2),
    USAGE(3),
    DETAIL_VIEW(4),
    FLAG(5),
    ;

    private static final Internal.EnumLiteMap<GalleryAction>
        parser = new Internal.EnumLiteMap<GalleryAction>() {
          @Override
          public GalleryAction findValueByNumber(int number) {
            return GalleryAction.forNumber(number);
          }
        };

    final int number;

    @Override
    public final int getNumber() {
      return number;
    }

    /**
     * Numbers outside 1 to 5 return null, and the UserAction parser keeps such values as unknown
     * fields.
     */
    public static GalleryAction forNumber(int value) {
      switch (value) {
        case 1: return IMPRESSION;
        case 2: return CLICK;
        case 3: return USAGE;
        case 4: return DETAIL_VIEW;
        case 5: return FLAG;
        default: return null;
      }
    }

    GalleryAction(int value) {
      this.number = value;
    }
  }

  public interface UserActionOrBuilder extends
      MessageLiteOrBuilder {
  }
  /**
   * Nine optional fields numbered 1 to 9, with field n on bit 1 << (n - 1); the flag sub-message
   * is field 4 on bit 0x8.
   */
  public static final class UserAction extends
      GeneratedMessageLite<UserAction, UserAction.Builder>
      implements UserActionOrBuilder {
    /**
     * Set only by the private setters and by parsing; the builder setters reach it through
     * copyOnWrite and then the instance setter.
     */
    private int bitField0_;
    private int position_;
    private GalleryProto.ItemFlag flag;
    private boolean sampled_;
    private boolean anonymous_;
    private String sessionId = "";
    /**
     * Both hold raw wire numbers that default to 1, the first constant of GalleryAction and of
     * GalleryFlagType respectively.
     */
    private int action_ = 1;
    /**
     * Set by setFlagType from value.number, or by parsing when the number passes
     * GalleryFlagType.forNumber.
     */
    private int flagType_ = 1;
    private String itemId = "";
    private String userId = "";

    private UserAction() {
    }

    private boolean hasSessionId() {
      return (bitField0_ & 0x00000001) == 0x00000001;
    }

    private boolean hasAction() {
      return (bitField0_ & 0x00000002) == 0x00000002;
    }

    private boolean hasPosition() {
      return (bitField0_ & 0x00000004) == 0x00000004;
    }

    /**
     * Never null: an unset flag reads as the frozen ItemFlag default.
     */
    public GalleryProto.ItemFlag getFlag() {
      if (flag == null) {
        return GalleryProto.ItemFlag.getDefaultInstance();
      }
      return flag;
    }

    private boolean hasSampled() {
      return (bitField0_ & 0x00000010) == 0x00000010;
    }

    public final boolean hasFlagType() {
      return (bitField0_ & 0x00000020) == 0x00000020;
    }

    private boolean hasItemId() {
      return (bitField0_ & 0x00000040) == 0x00000040;
    }

    private boolean hasUserId() {
      return (bitField0_ & 0x00000080) == 0x00000080;
    }

    private boolean hasAnonymous() {
      return (bitField0_ & 0x00000100) == 0x00000100;
    }

    private void setSessionId(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000001;
      sessionId = value;
    }

    private void setAction(GalleryProto.GalleryAction value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
      action_ = value.number;
    }

    private void setPosition(int value) {
      bitField0_ |= 0x00000004;
      position_ = value;
    }

    /**
     * Builds the sub-message at call time and stores the result; a null builder fails in the build
     * call with a NullPointerException before the bit is set.
     */
    private void setFlag(GalleryProto.ItemFlag.Builder builderForValue) {
      flag = builderForValue.build();
      bitField0_ |= 0x00000008;
    }

    private void setSampled(boolean value) {
      bitField0_ |= 0x00000010;
      sampled_ = value;
    }

    private void setFlagType(GalleryProto.GalleryFlagType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000020;
      flagType_ = value.number;
    }

    private void setItemId(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000040;
      itemId = value;
    }

    private void setUserId(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000080;
      userId = value;
    }

    private void setAnonymous(boolean value) {
      bitField0_ |= 0x00000100;
      anonymous_ = value;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
        throws IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeString(1, sessionId);
      }
      // The action number is written as an int32 varint, the same bytes as the enum encoding
      // counted in getSerializedSize.
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, action_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, position_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeMessage(4, getFlag());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBool(5, sampled_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeInt32(6, flagType_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeString(7, itemId);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeString(8, userId);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeBool(9, anonymous_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeStringSize(1, sessionId);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeEnumSize(2, action_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeInt32Size(3, position_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeMessageSize(4, getFlag());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeBoolSize(5, sampled_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeEnumSize(6, flagType_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
          .computeStringSize(7, itemId);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
          .computeStringSize(8, userId);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += CodedOutputStream
          .computeBoolSize(9, anonymous_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          GalleryProto.UserAction, Builder>
        implements GalleryProto.UserActionOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public final Builder setSessionId(String value) {
        copyOnWrite();
        instance.setSessionId(value);
        return this;
      }

      public final Builder setAction(GalleryProto.GalleryAction value) {
        copyOnWrite();
        instance.setAction(value);
        return this;
      }

      public final Builder setPosition(int value) {
        copyOnWrite();
        instance.setPosition(value);
        return this;
      }

      public final Builder setFlag(
          GalleryProto.ItemFlag.Builder builderForValue) {
        copyOnWrite();
        instance.setFlag(builderForValue);
        return this;
      }

      public final Builder setSampled(boolean value) {
        copyOnWrite();
        instance.setSampled(value);
        return this;
      }

      public final Builder setFlagType(GalleryProto.GalleryFlagType value) {
        copyOnWrite();
        instance.setFlagType(value);
        return this;
      }

      public final Builder setItemId(String value) {
        copyOnWrite();
        instance.setItemId(value);
        return this;
      }

      public final Builder setUserId(String value) {
        copyOnWrite();
        instance.setUserId(value);
        return this;
      }

      public final Builder setAnonymous(boolean value) {
        copyOnWrite();
        instance.setAnonymous(value);
        return this;
      }
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new UserAction();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor v = (Visitor) arg0;
          UserAction other = (UserAction) arg1;
          sessionId = v.visitString(hasSessionId(), sessionId,
              other.hasSessionId(), other.sessionId);
          action_ = v.visitInt(hasAction(), action_,
              other.hasAction(), other.action_);
          position_ = v.visitInt(hasPosition(), position_,
              other.hasPosition(), other.position_);
          // Passes both flag references to the visitor, with no presence flags, as the other
          // sub-message fields do.
          flag = v.visitMessage(flag, other.flag);
          sampled_ = v.visitBoolean(hasSampled(), sampled_,
              other.hasSampled(), other.sampled_);
          flagType_ = v.visitInt(hasFlagType(), flagType_,
              other.hasFlagType(), other.flagType_);
          itemId = v.visitString(hasItemId(), itemId,
              other.hasItemId(), other.itemId);
          userId = v.visitString(hasUserId(), userId,
              other.hasUserId(), other.userId);
          anonymous_ = v.visitBoolean(hasAnonymous(), anonymous_,
              other.hasAnonymous(), other.anonymous_);
          if (v == MergeFromVisitor.INSTANCE) {
            this.bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input =
              (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              final int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 10: {
                  String s = input.readString();
                  bitField0_ |= 0x00000001;
                  sessionId = s;
                  break;
                }
                // Tag 16 is field 2, the action number; a number without a constant goes to the
                // unknown fields instead of action_.
                case 16: {
                  int rawValue = input.readEnum();
                  final GalleryProto.GalleryAction value = GalleryProto.GalleryAction.forNumber(rawValue);
                  if (value == null) {
                    super.mergeVarintField(2, rawValue);
                  } else {
                    bitField0_ |= 0x00000002;
                    action_ = rawValue;
                  }
                  break;
                }
                case 24: {
                  bitField0_ |= 0x00000004;
                  position_ = input.readInt32();
                  break;
                }
                // Tag 34 is field 4; when a flag is already present, the newly read flag is merged
                // into it.
                case 34: {
                  GalleryProto.ItemFlag.Builder subBuilder = null;
                  if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    subBuilder = flag.toBuilder();
                  }
                  flag = input.readMessage(GalleryProto.ItemFlag.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(flag);
                    flag = subBuilder.buildPartial();
                  }
                  bitField0_ |= 0x00000008;
                  break;
                }
                // Tag 40 is (5 << 3) | 0, the sampled boolean.
                case 40: {
                  bitField0_ |= 0x00000010;
                  sampled_ = input.readBool();
                  break;
                }
                // Tag 48 is (6 << 3) | 0, the flag-type number.
                case 48: {
                  int rawValue = input.readEnum();
                  final GalleryProto.GalleryFlagType value = GalleryProto.GalleryFlagType.forNumber(rawValue);
                  // For example, 7 has no GalleryFlagType constant, so it is kept as an unknown
                  // varint on field 6 and flagType_ stays unchanged.
                  if (value == null) {
                    super.mergeVarintField(6, rawValue);
                  } else {
                    bitField0_ |= 0x00000020;
                    flagType_ = rawValue;
                  }
                  break;
                }
                case 58: {
                  String s = input.readString();
                  bitField0_ |= 0x00000040;
                  itemId = s;
                  break;
                }
                // Tag 66 is (8 << 3) | 2 for the user id string; tag 58 above is field 7, the item
                // id.
                case 66: {
                  String s = input.readString();
                  bitField0_ |= 0x00000080;
                  userId = s;
                  break;
                }
                // Tag 72 is (9 << 3) | 0, the anonymous boolean.
                case 72: {
                  bitField0_ |= 0x00000100;
                  anonymous_ = input.readBool();
                  break;
                }
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          if (PARSER == null) {
            synchronized (GalleryProto.UserAction.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<UserAction>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static final GalleryProto.UserAction DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new UserAction();
      DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<UserAction> PARSER;

  }

  public interface ItemFlagOrBuilder extends
      MessageLiteOrBuilder {
  }
  /**
   * Fields: reason (field 1, bit 0x1), details (field 2, bit 0x2) and flagged (field 3, bit 0x4);
   * UserAction embeds it as field 4.
   */
  public static final class ItemFlag extends
      GeneratedMessageLite<ItemFlag, ItemFlag.Builder>
      implements ItemFlagOrBuilder {
    /**
     * Set only by parsing and merging; with no setters declared, the builder changes fields only
     * through library merges.
     */
    private int bitField0_;
    private boolean flagged_;
    private String reason = "";
    private String details = "";

    private ItemFlag() {
    }

    private boolean hasReason() {
      return (bitField0_ & 0x00000001) == 0x00000001;
    }

    private boolean hasDetails() {
      return (bitField0_ & 0x00000002) == 0x00000002;
    }

    private boolean hasFlagged() {
      return (bitField0_ & 0x00000004) == 0x00000004;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
        throws IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeString(1, reason);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeString(2, details);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBool(3, flagged_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeStringSize(1, reason);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeStringSize(2, details);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeBoolSize(3, flagged_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static Parser<ItemFlag> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          GalleryProto.ItemFlag, Builder>
        implements GalleryProto.ItemFlagOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ItemFlag();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor v = (Visitor) arg0;
          ItemFlag other = (ItemFlag) arg1;
          reason = v.visitString(hasReason(), reason,
              other.hasReason(), other.reason);
          details = v.visitString(hasDetails(), details,
              other.hasDetails(), other.details);
          flagged_ = v.visitBoolean(hasFlagged(), flagged_,
              other.hasFlagged(), other.flagged_);
          if (v == MergeFromVisitor.INSTANCE) {
            this.bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input =
              (CodedInputStream) arg0;
          boolean done = false;
          while (!done) {
            try {
              final int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 10: {
                  String s = input.readString();
                  bitField0_ |= 0x00000001;
                  reason = s;
                  break;
                }
                case 18: {
                  String s = input.readString();
                  bitField0_ |= 0x00000002;
                  details = s;
                  break;
                }
                // Tag 24 is (3 << 3) | 0, the flagged boolean; the bit is set before the value is
                // read.
                case 24: {
                  bitField0_ |= 0x00000004;
                  flagged_ = input.readBool();
                  break;
                }
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          if (PARSER == null) {
            synchronized (GalleryProto.ItemFlag.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<ItemFlag>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static final GalleryProto.ItemFlag DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new ItemFlag();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returned by UserAction.getFlag when no flag has been set, so readers always get a non-null
     * message.
     */
    public static ItemFlag getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ItemFlag> PARSER;

  }

}
