/*
 * Defines protobuf-lite messages for a font list, single fonts, font families, and a settings
 * record that nests an appearance, margins, a text run with a list of points, and an empty
 * message, plus the two enums used by font and text-run fields. Each message records which
 * optional fields are present in a private bitField, and writeTo and getSerializedSize emit only
 * present fields, in ascending field-number order, followed by any unknown fields kept from
 * parsing. The library drives every message through dynamicMethod: it asks for new instances and
 * builders, merges one message into another with VISIT, and parses bytes with MERGE_FROM_STREAM,
 * which reads tags until the end of input. Builders change a private copy through copyOnWrite and
 * set a value and its has-bit together. Each builder, parser and parseFrom call starts from that
 * class's shared default instance, which is frozen when the class loads.
 */
package com.zalnonex.image.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the nested message, interface and enum types; it has no fields or state of its own.
 */
public final class ImageProto {

    /**
     * フォントの一覧
     */
    public static final class FontList extends GeneratedMessageLite<FontList, FontList.FontListBuilder> implements FontListOrBuilder {
        /**
         * Created lazily and shared by every FontList parse. It is volatile so that the
         * double-checked creation in GET_PARSER gives other threads a fully built parser.
         */
        private static volatile Parser<FontList> PARSER;
        /**
         * Shared empty instance that newBuilder, the parser and GET_DEFAULT_INSTANCE all start
         * from. The static block below freezes its list, so code that reaches the default cannot
         * grow it in place.
         */
        private static final FontList DEFAULT_INSTANCE = new FontList();
        /**
         * Repeated field 1. It starts as the library's empty list, which is not modifiable, so
         * every add first swaps in a mutableCopy.
         */
        public Internal.ProtobufList<Font> fonts = emptyProtobufList();

        static {
            // Runs MAKE_IMMUTABLE on the default, freezing its fonts list. It must come after the
            // field initializer above, and static initializers run in textual order.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Private, so instances come only from the default instance, NEW_MUTABLE_INSTANCE,
         * builders and parsing.
         */
        private FontList() {
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Each font is written as its own length-delimited field 1 entry in list order, so a
            // reader rebuilds the same order. Unknown fields from parsing always go last.
            for (int i = 0; i < this.fonts.size(); ++i) {
                codedOutputStream.writeMessage(1, this.fonts.get(i));
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            // memoizedSerializedSize is -1 until the first call and is then returned unchanged.
            // Fields must not change after that first call, or the cached size would no longer
            // match what writeTo emits.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            for (int i = 0; i < this.fonts.size(); ++i) {
                // Each entry costs a tag byte, a varint length and the font's own bytes. A font
                // that encodes to 5 bytes adds 1 + 1 + 5 = 7.
                size += CodedOutputStream.computeMessageSize(1, this.fonts.get(i));
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Reads the whole stream into a new FontList, starting from the empty default. Malformed
         * or failed input surfaces as an IOException.
         */
        public static FontList parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FontList.FontListBuilder newBuilder() {
            // Gives a builder seeded with the frozen default. Its first change copies the default
            // instead of altering it.
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            // Dispatches the library's requests. GET_DEFAULT_INSTANCE and MERGE_FROM_STREAM leave
            // the switch and share the final return of DEFAULT_INSTANCE, and any other request
            // throws UnsupportedOperationException.
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new FontList();
                case IS_INITIALIZED:
                    // The library counts any non-null answer as initialized. FontList has no
                    // required fields, so it always reports itself initialized.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the list, so any later write must first go through mutableCopy. The
                    // fonts inside the list are separate messages and are not touched here.
                    this.fonts.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    // The byte argument only selects the package-private constructor; its value is
                    // ignored.
                    return new FontListBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    FontList other = (FontList) obj2;
                    // visitList lets the visitor compare or combine the two lists. With the
                    // library's merge visitor, other's fonts are appended after this message's
                    // fonts.
                    this.fonts = visitor.visitList(this.fonts, other.fonts);
                    GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of input, which ends the loop. Any
                            // other tag packs the field number and wire type as (field << 3) |
                            // type.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 10 is field 1 with wire type 2 (length-delimited), meaning
                                // one embedded Font. Repeated occurrences each add one entry, in
                                // stream order.
                                case 10:
                                    // The list may still be the frozen empty default or a list
                                    // frozen by MAKE_IMMUTABLE, so it is copied before the first
                                    // add.
                                    if (!this.fonts.isModifiable()) {
                                        this.fonts = GeneratedMessageLite.mutableCopy(this.fonts);
                                    }
                                    // Parses the length-prefixed bytes with Font's shared parser,
                                    // passing the same extension registry down to the nested
                                    // message.
                                    this.fonts.add(input.readMessage(Font.parser(), extensionRegistry));
                                    break;
                                default:
                                    // Fields this class does not know are kept in unknownFields so
                                    // writeTo can emit them again. A false result stops the loop.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException exception) {
                            // Attaching this lets a caller recover the fonts read before the
                            // failure. The wrap in RuntimeException is needed because
                            // dynamicMethod declares no checked exceptions.
                            exception.setUnfinishedMessage(this);
                            throw new RuntimeException(exception);
                        } catch (IOException exception) {
                            // A plain I/O failure becomes an InvalidProtocolBufferException with
                            // the same message, so callers get one exception type that carries the
                            // partial message.
                            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                            wrapped.setUnfinishedMessage(this);
                            throw new RuntimeException(wrapped);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked locking. The outer test skips the lock once the parser
                    // exists, and the inner test stops two threads that both saw null from each
                    // creating a parser.
                    if (PARSER == null) {
                        synchronized (FontList.class) {
                            if (PARSER == null) {
                                // The parser gets fresh messages by asking DEFAULT_INSTANCE for
                                // mutable instances, so every parse starts from empty fields.
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        /**
         * フォントの一覧
         */
        public static final class FontListBuilder extends GeneratedMessageLite.Builder<FontList, FontList.FontListBuilder> implements FontListOrBuilder {
            /**
             * Package-private entry point used by NEW_BUILDER; the marker byte is never read.
             */
            FontListBuilder(byte marker) {
                this();
            }

            private FontListBuilder() {
                // Seeds the builder with the frozen default; the first copyOnWrite replaces it
                // with a private copy.
                super(FontList.DEFAULT_INSTANCE);
            }
        }
    }

    public interface FontListOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * One font entry with three optional fields, each with its own presence bit: a name (field 1),
     * a category enum (field 2) and a path (field 3).
     */
    public static final class Font extends GeneratedMessageLite<Font, Font.FontBuilder> implements FontOrBuilder {
        private static volatile Parser<Font> PARSER;
        private static final Font DEFAULT_INSTANCE = new Font();
        /**
         * Has-bits: 1 for name, 2 for category, 4 for path. A field is written only when its bit
         * is set, so a value set to its default, such as an empty name, is still serialized.
         */
        private int bitField;
        /**
         * Public, but assigning it directly leaves has-bit 1 unchanged. writeTo then skips it
         * unless the builder, the parser or a merge has already set the bit.
         */
        public String name = "";
        /**
         * Holds the raw enum number rather than the constant. It starts at 1, so a font with no
         * category reads as SANS_SERIF.
         */
        private int categoryNumber = 1;
        /**
         * Field 3, a length-delimited string guarded by has-bit 4.
         */
        public String path = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private Font() {
        }

        /**
         * True once the name was set by the builder, parsing or a merge, even if the value is the
         * empty string.
         */
        public final boolean hasName() {
            return (this.bitField & 1) == 1;
        }

        private boolean hasCategory() {
            return (this.bitField & 2) == 2;
        }

        /**
         * Turns the stored number back into a constant and falls back to SANS_SERIF when the
         * number has none. With categoryNumber 3 it returns DISPLAY.
         */
        public final FontCategory getCategory() {
            FontCategory category = FontCategory.forNumber(this.categoryNumber);
            return category == null ? FontCategory.SANS_SERIF : category;
        }

        private boolean hasPath() {
            return (this.bitField & 4) == 4;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Fields go out in the order 1, 2, 3, the same order getSerializedSize counts them in.
            if ((this.bitField & 1) == 1) {
                codedOutputStream.writeString(1, this.name);
            }
            if ((this.bitField & 2) == 2) {
                // writeEnum writes the number as a varint, so category 5 costs two bytes: tag 16,
                // then 5.
                codedOutputStream.writeEnum(2, this.categoryNumber);
            }
            if ((this.bitField & 4) == 4) {
                codedOutputStream.writeString(3, this.path);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField & 1) == 1) {
                // Assigning rather than adding is the same here because size was just reset to 0.
                // A 4-character ASCII name adds 1 tag + 1 length + 4 = 6 bytes.
                size = 0 + CodedOutputStream.computeStringSize(1, this.name);
            }
            if ((this.bitField & 2) == 2) {
                size += CodedOutputStream.computeEnumSize(2, this.categoryNumber);
            }
            if ((this.bitField & 4) == 4) {
                size += CodedOutputStream.computeStringSize(3, this.path);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static Font.FontBuilder newBuilder() {
            // Like FontList.newBuilder, the returned builder copies the default on its first
            // change.
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new Font();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Font has no lists or nested messages, so there is nothing to freeze.
                    return null;
                case NEW_BUILDER:
                    return new FontBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    Font other = (Font) obj2;
                    // visitString gets both has-bits, so the merge visitor can take other's name
                    // only when other has one set and otherwise keep this name.
                    this.name = visitor.visitString(hasName(), this.name, other.hasName(), other.name);
                    this.categoryNumber = visitor.visitInt(hasCategory(), this.categoryNumber, other.hasCategory(), other.categoryNumber);
                    this.path = visitor.visitString(hasPath(), this.path, other.hasPath(), other.path);
                    // Only a merge should change which fields count as present; any other visitor
                    // leaves the has-bits as they are.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        // The OR keeps fields present in either message. If this has bits 1 and
                        // other has bits 4, the result is 5: name and path are present.
                        this.bitField |= other.bitField;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 10 is field 1, length-delimited. If the name appears twice,
                                // the later value replaces the earlier one.
                                case 10: {
                                    String value = input.readString();
                                    this.bitField |= 1;
                                    this.name = value;
                                    break;
                                }
                                // Tag 16 is field 2 with wire type 0 (varint).
                                case 16: {
                                    int rawValue = input.readEnum();
                                    // Unknown enum numbers are kept as unknown varint fields.
                                    if (FontCategory.forNumber(rawValue) == null) {
                                        // An unknown number such as 9 is kept under field 2 in
                                        // unknownFields, and the has-bit stays clear. getCategory
                                        // still answers SANS_SERIF, while writeTo emits the 9
                                        // again with the unknown fields.
                                        super.mergeVarintField(2, rawValue);
                                    } else {
                                        this.bitField |= 2;
                                        this.categoryNumber = rawValue;
                                    }
                                    break;
                                }
                                // Tag 26 is field 3, length-delimited; the last occurrence wins.
                                case 26: {
                                    String value = input.readString();
                                    this.bitField |= 4;
                                    this.path = value;
                                    break;
                                }
                                default:
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException exception) {
                            exception.setUnfinishedMessage(this);
                            throw new RuntimeException(exception);
                        } catch (IOException exception) {
                            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                            wrapped.setUnfinishedMessage(this);
                            throw new RuntimeException(wrapped);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Font.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the shared frozen instance that every Font builder and parse starts from.
         */
        public static Font getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Font> parser() {
            // Returns the lazily created shared parser through GET_PARSER. FontList, FontFamily
            // and other callers reuse it for each nested font.
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class FontBuilder extends GeneratedMessageLite.Builder<Font, Font.FontBuilder> implements FontOrBuilder {
            FontBuilder(byte marker) {
                this();
            }

            private FontBuilder() {
                super(Font.DEFAULT_INSTANCE);
            }

            /**
             * copyOnWrite runs before the null check, so a null name still moves the builder onto
             * its private copy but throws before the value or its bit change. On success both are
             * set together.
             */
            public final Font.FontBuilder setName(String name) {
                copyOnWrite();
                Font font = (Font) this.instance;
                if (name == null) {
                    throw new NullPointerException();
                }
                font.bitField |= 1;
                font.name = name;
                return this;
            }

            /**
             * Stores the constant's number, so the message holds only what goes on the wire. A
             * null category throws NullPointerException before the bit is set.
             */
            public final Font.FontBuilder setCategory(FontCategory category) {
                copyOnWrite();
                Font font = (Font) this.instance;
                if (category == null) {
                    throw new NullPointerException();
                }
                font.bitField |= 2;
                font.categoryNumber = category.number;
                return this;
            }
        }
    }

    public interface FontOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * A named font family with an optional int32 weight (field 2) and a repeated list of Font
     * entries (field 3).
     */
    public static final class FontFamily extends GeneratedMessageLite<FontFamily, FontFamily.FontFamilyBuilder> implements FontFamilyOrBuilder {
        private static volatile Parser<FontFamily> PARSER;
        private static final FontFamily DEFAULT_INSTANCE = new FontFamily();
        /**
         * Has-bits: 1 for familyName, 2 for weight. The fonts list needs no bit, because an empty
         * list simply writes nothing.
         */
        private int bitField;
        /**
         * Written with writeInt32, so 400 takes a tag byte plus two varint bytes, while any
         * negative weight takes ten varint bytes plus the tag.
         */
        private int weight;
        private String familyName = "";
        /**
         * Repeated field 3. Like FontList.fonts, it starts as a frozen empty list and is copied
         * before its first add.
         */
        public Internal.ProtobufList<Font> fonts = emptyProtobufList();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private FontFamily() {
        }

        private boolean hasFamilyName() {
            return (this.bitField & 1) == 1;
        }

        private boolean hasWeight() {
            return (this.bitField & 2) == 2;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Scalars come first in field order, then the fonts, then the unknown fields.
            if ((this.bitField & 1) == 1) {
                codedOutputStream.writeString(1, this.familyName);
            }
            if ((this.bitField & 2) == 2) {
                codedOutputStream.writeInt32(2, this.weight);
            }
            // Each font is its own field 3 entry, written in list order.
            for (int i = 0; i < this.fonts.size(); ++i) {
                codedOutputStream.writeMessage(3, this.fonts.get(i));
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            if ((this.bitField & 1) == 1) {
                // A 5-character ASCII family name gives 1 + 1 + 5 = 7 bytes. Adding weight 400
                // brings the total to 7 + 3 = 10, before any fonts.
                size = CodedOutputStream.computeStringSize(1, this.familyName) + 0;
            } else {
                size = 0;
            }
            if ((this.bitField & 2) == 2) {
                size += CodedOutputStream.computeInt32Size(2, this.weight);
            }
            for (int i = 0; i < this.fonts.size(); ++i) {
                size += CodedOutputStream.computeMessageSize(3, this.fonts.get(i));
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a complete byte array; malformed input throws InvalidProtocolBufferException.
         */
        public static FontFamily parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FontFamily.FontFamilyBuilder newBuilder() {
            // Gives a builder seeded with the frozen default instance.
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new FontFamily();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the family's font list, so later adds must copy it first.
                    this.fonts.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new FontFamilyBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    FontFamily other = (FontFamily) obj2;
                    this.familyName = visitor.visitString(hasFamilyName(), this.familyName, other.hasFamilyName(), other.familyName);
                    this.weight = visitor.visitInt(hasWeight(), this.weight, other.hasWeight(), other.weight);
                    // The fonts list has no has-bit. Merging two families therefore combines their
                    // font lists, while name and weight follow the has-bit rules of visitString
                    // and visitInt.
                    this.fonts = visitor.visitList(this.fonts, other.fonts);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField |= other.bitField;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10: {
                                    String value = input.readString();
                                    this.bitField |= 1;
                                    this.familyName = value;
                                    break;
                                }
                                // Tag 16 is field 2 as a varint. readInt32 keeps the low 32 bits,
                                // so a ten-byte negative encoding reads back as the same int.
                                case 16:
                                    this.bitField |= 2;
                                    this.weight = input.readInt32();
                                    break;
                                // Tag 26 is field 3; each occurrence appends one parsed Font.
                                case 26:
                                    if (!this.fonts.isModifiable()) {
                                        this.fonts = GeneratedMessageLite.mutableCopy(this.fonts);
                                    }
                                    this.fonts.add(input.readMessage(Font.parser(), extensionRegistry));
                                    break;
                                default:
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException exception) {
                            exception.setUnfinishedMessage(this);
                            throw new RuntimeException(exception);
                        } catch (IOException exception) {
                            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                            wrapped.setUnfinishedMessage(this);
                            throw new RuntimeException(wrapped);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (FontFamily.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static final class FontFamilyBuilder extends GeneratedMessageLite.Builder<FontFamily, FontFamily.FontFamilyBuilder> implements FontFamilyOrBuilder {
            FontFamilyBuilder(byte marker) {
                this();
            }

            private FontFamilyBuilder() {
                super(FontFamily.DEFAULT_INSTANCE);
            }

            /**
             * Appends one font to the builder's copy. The list may be frozen (the default's empty
             * list or one frozen at build), so it is copied before the add. A null font throws
             * NullPointerException after copyOnWrite and leaves the list unchanged.
             */
            public final FontFamily.FontFamilyBuilder addFonts(Font font) {
                copyOnWrite();
                FontFamily fontFamily = (FontFamily) this.instance;
                if (font == null) {
                    throw new NullPointerException();
                }
                if (!fontFamily.fonts.isModifiable()) {
                    fontFamily.fonts = GeneratedMessageLite.mutableCopy(fontFamily.fonts);
                }
                fontFamily.fonts.add(font);
                return this;
            }
        }
    }

    public interface FontFamilyOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Top-level settings record with four optional embedded messages: Appearance (field 1),
     * Margins (field 2), TextRun (field 3) and Empty (field 4), each guarded by a has-bit.
     */
    public static final class Settings2 extends GeneratedMessageLite<Settings2, Settings2.SettingsBuilder> implements SettingsOrBuilder {
        private static volatile Parser<Settings2> PARSER;
        private static final Settings2 DEFAULT_INSTANCE = new Settings2();
        /**
         * Has-bits 1, 2, 4 and 8 follow field order. The message fields stay null while their bits
         * are clear.
         */
        private int bitField;
        private Appearance appearance;
        private Margins margins;
        private TextRun text;
        private Empty extras;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private Settings2() {
        }

        /**
         * Never returns null. An unset appearance answers the shared default Appearance, so
         * callers can read its values without checking presence first.
         */
        public final Appearance getAppearance() {
            if (appearance == null) {
                return Appearance.getDefaultInstance();
            }
            return appearance;
        }

        /**
         * Returns the shared default Margins while the field is unset.
         */
        public Margins getMargins() {
            if (margins == null) {
                return Margins.getDefaultInstance();
            }
            return margins;
        }

        /**
         * Returns the shared default TextRun while the field is unset.
         */
        public final TextRun getText() {
            if (text == null) {
                return TextRun.getDefaultInstance();
            }
            return text;
        }

        /**
         * Returns the shared default Empty while the field is unset.
         */
        public Empty getExtras() {
            if (extras == null) {
                return Empty.getDefaultInstance();
            }
            return extras;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Each embedded message is written only if its bit is set, and the value is taken
            // through its getter.
            if ((bitField & 1) == 1) {
                codedOutputStream.writeMessage(1, getAppearance());
            }
            if ((bitField & 2) == 2) {
                codedOutputStream.writeMessage(2, getMargins());
            }
            if ((bitField & 4) == 4) {
                codedOutputStream.writeMessage(3, getText());
            }
            if ((bitField & 8) == 8) {
                codedOutputStream.writeMessage(4, getExtras());
            }
            unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int cached = memoizedSerializedSize;
            if (cached != -1) {
                return cached;
            }
            int size = 0;
            if ((bitField & 1) == 1) {
                // An Appearance that encodes to 10 bytes adds 1 tag + 1 length + 10 = 12 bytes.
                size = 0 + CodedOutputStream.computeMessageSize(1, getAppearance());
            }
            if ((bitField & 2) == 2) {
                size += CodedOutputStream.computeMessageSize(2, getMargins());
            }
            if ((bitField & 4) == 4) {
                size += CodedOutputStream.computeMessageSize(3, getText());
            }
            if ((bitField & 8) == 8) {
                size += CodedOutputStream.computeMessageSize(4, getExtras());
            }
            // Unknown fields kept from parsing are counted last, in the same place writeTo writes
            // them.
            int total = size + unknownFields.getSerializedSize();
            memoizedSerializedSize = total;
            return total;
        }

        /**
         * Parses a complete byte array into a new Settings2; malformed input throws
         * InvalidProtocolBufferException.
         */
        public static Settings2 parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Settings2.SettingsBuilder newBuilder() {
            // Gives a builder seeded with the frozen default, in which all four embedded messages
            // are null.
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new Settings2();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Settings2 holds no lists, so there is nothing to freeze.
                    return null;
                case NEW_BUILDER:
                    return new Settings2.SettingsBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    Settings2 other = (Settings2) obj2;
                    // With the merge visitor, two present appearances are merged field by field,
                    // and when only one side has an appearance that one is kept. The other three
                    // fields below follow the same rule.
                    this.appearance = visitor.visitMessage(this.appearance, other.appearance);
                    this.margins = visitor.visitMessage(this.margins, other.margins);
                    this.text = visitor.visitMessage(this.text, other.text);
                    this.extras = visitor.visitMessage(this.extras, other.extras);
                    // Has-bits are combined only for a real merge, as in the other messages.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField |= other.bitField;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10: {
                                    Appearance.AppearanceBuilder appearanceBuilder;
                                    // If field 1 was already read, its builder is taken before the
                                    // field is overwritten, because a repeated embedded message
                                    // must merge with the earlier one rather than replace it.
                                    if ((this.bitField & 1) == 1) {
                                        appearanceBuilder = this.appearance.toBuilder();
                                    } else {
                                        appearanceBuilder = null;
                                    }
                                    // Reads the new occurrence on its own; for a moment the field
                                    // holds only the second copy.
                                    this.appearance = input.readMessage(Appearance.parser(), extensionRegistry);
                                    if (appearanceBuilder != null) {
                                        // Lays the new occurrence over the earlier one: fields set
                                        // in the second win, and the rest keep the first's values.
                                        // buildPartial skips the initialized check.
                                        appearanceBuilder.mergeFrom(this.appearance);
                                        this.appearance = (Appearance) appearanceBuilder.buildPartial();
                                    }
                                    // The bit is set only after a successful read; if readMessage
                                    // throws, the field and its bit keep their earlier state.
                                    this.bitField |= 1;
                                    break;
                                }
                                case 18: {
                                    Margins.MarginsBuilder marginsBuilder;
                                    // Margins follow the same rule: a second field 2 is merged
                                    // over the first instead of replacing it.
                                    if ((this.bitField & 2) == 2) {
                                        marginsBuilder = this.margins.toBuilder();
                                    } else {
                                        marginsBuilder = null;
                                    }
                                    this.margins = input.readMessage(Margins.parser(), extensionRegistry);
                                    if (marginsBuilder != null) {
                                        marginsBuilder.mergeFrom(this.margins);
                                        this.margins = (Margins) marginsBuilder.buildPartial();
                                    }
                                    this.bitField |= 2;
                                    break;
                                }
                                case 26: {
                                    TextRun.TextRunBuilder textRunBuilder;
                                    // A repeated field 3 merges into the earlier TextRun. Its
                                    // points list is then combined, and its scalar fields are
                                    // overridden only where the new occurrence sets them.
                                    if ((this.bitField & 4) == 4) {
                                        textRunBuilder = this.text.toBuilder();
                                    } else {
                                        textRunBuilder = null;
                                    }
                                    this.text = input.readMessage(TextRun.parser(), extensionRegistry);
                                    if (textRunBuilder != null) {
                                        textRunBuilder.mergeFrom(this.text);
                                        this.text = (TextRun) textRunBuilder.buildPartial();
                                    }
                                    this.bitField |= 4;
                                    break;
                                }
                                // Tag 34 is field 4, length-delimited. Empty has no declared
                                // fields, so merging two occurrences only concerns their unknown
                                // bytes.
                                case 34: {
                                    Empty.EmptyBuilder emptyBuilder;
                                    if ((this.bitField & 8) == 8) {
                                        emptyBuilder = this.extras.toBuilder();
                                    } else {
                                        emptyBuilder = null;
                                    }
                                    this.extras = input.readMessage(Empty.parser(), extensionRegistry);
                                    if (emptyBuilder != null) {
                                        emptyBuilder.mergeFrom(this.extras);
                                        this.extras = (Empty) emptyBuilder.buildPartial();
                                    }
                                    this.bitField |= 8;
                                    break;
                                }
                                default:
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException exception) {
                            exception.setUnfinishedMessage(this);
                            throw new RuntimeException(exception);
                        } catch (IOException exception) {
                            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                            wrapped.setUnfinishedMessage(this);
                            throw new RuntimeException(wrapped);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Settings2.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static final class SettingsBuilder extends GeneratedMessageLite.Builder<Settings2, SettingsBuilder> implements SettingsOrBuilder {
            SettingsBuilder(byte marker) {
                this();
            }

            private SettingsBuilder() {
                super(Settings2.DEFAULT_INSTANCE);
            }

            /**
             * Builds the given builder and stores the result. A null builder throws at the build
             * call, before the field or its bit changes.
             */
            public final SettingsBuilder setAppearance(Appearance.AppearanceBuilder builder) {
                copyOnWrite();
                Settings2 settings = (Settings2) instance;
                settings.appearance = (Appearance) builder.build();
                settings.bitField |= 1;
                return this;
            }

            /**
             * Same as setAppearance, for margins under has-bit 2.
             */
            public final SettingsBuilder setMargins(Margins.MarginsBuilder builder) {
                copyOnWrite();
                Settings2 settings = (Settings2) instance;
                settings.margins = (Margins) builder.build();
                settings.bitField |= 2;
                return this;
            }

            /**
             * Same as setAppearance, for the text run under has-bit 4. The built TextRun's points
             * list is frozen, so later edits belong on a new builder.
             */
            public final SettingsBuilder setText(TextRun.TextRunBuilder builder) {
                copyOnWrite();
                Settings2 settings = (Settings2) instance;
                settings.text = (TextRun) builder.build();
                settings.bitField |= 4;
                return this;
            }

            /**
             * Same as setAppearance, for the empty message under has-bit 8.
             */
            public final SettingsBuilder setExtras(Empty.EmptyBuilder builder) {
                copyOnWrite();
                Settings2 settings = (Settings2) instance;
                settings.extras = (Empty) builder.build();
                settings.bitField |= 8;
                return this;
            }
        }
    }

    public interface SettingsOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Message with no declared fields. Anything parsed into it survives only as unknown fields,
     * which writeTo and getSerializedSize still count.
     */
    public static final class Empty extends GeneratedMessageLite<Empty, Empty.EmptyBuilder> implements EmptyOrBuilder {
        private static volatile Parser<Empty> PARSER;
        private static final Empty DEFAULT_INSTANCE = new Empty();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private Empty() {
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // With no known fields, only the unknown bytes kept from parsing are written.
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int cached = this.memoizedSerializedSize;
            if (cached != -1) {
                return cached;
            }
            // The size is just the unknown bytes, so it is 0 for a fresh instance.
            int size = 0 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static Empty.EmptyBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new Empty();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new EmptyBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    // There are no declared fields to visit, so the message comes back as it is.
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // Every nonzero tag is kept as an unknown field. The loop ends at the
                            // end of input (tag 0) or when parseUnknownField returns false.
                            if (tag != 0 && parseUnknownField(tag, input)) {
                                continue;
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException exception) {
                            exception.setUnfinishedMessage(this);
                            throw new RuntimeException(exception);
                        } catch (IOException exception) {
                            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                            wrapped.setUnfinishedMessage(this);
                            throw new RuntimeException(wrapped);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Empty.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static Empty getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Empty> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class EmptyBuilder extends GeneratedMessageLite.Builder<Empty, Empty.EmptyBuilder> implements EmptyOrBuilder {
            EmptyBuilder(byte marker) {
                this();
            }

            private EmptyBuilder() {
                super(Empty.DEFAULT_INSTANCE);
            }
        }
    }

    public interface EmptyOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Two float margins (fields 1 and 2) and a boolean flag (field 3), each with a has-bit.
     */
    public static final class Margins extends GeneratedMessageLite<Margins, Margins.MarginsBuilder> implements MarginsOrBuilder {
        private static volatile Parser<Margins> PARSER;
        private static final Margins DEFAULT_INSTANCE = new Margins();
        /**
         * Has-bits: 1 horizontal, 2 vertical, 4 flipped.
         */
        private int bitField;
        /**
         * A fixed 4-byte float on the wire. Field 1 with wire type 5 gives tag 13.
         */
        private float horizontal;
        private float vertical;
        /**
         * Field 3, a varint bool. An explicit false is written only if its bit is set.
         */
        private boolean flipped;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private Margins() {
        }

        private boolean hasHorizontal() {
            return (this.bitField & 1) == 1;
        }

        private boolean hasVertical() {
            return (this.bitField & 2) == 2;
        }

        private boolean hasFlipped() {
            return (this.bitField & 4) == 4;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Fields are written in number order, matching getSerializedSize.
            if ((this.bitField & 1) == 1) {
                codedOutputStream.writeFloat(1, this.horizontal);
            }

            if ((this.bitField & 2) == 2) {
                codedOutputStream.writeFloat(2, this.vertical);
            }

            if ((this.bitField & 4) == 4) {
                codedOutputStream.writeBool(3, this.flipped);
            }

            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField & 1) == 1) {
                // Each float field costs 5 bytes (tag + 4) and the bool costs 2, so a fully set
                // Margins with no unknown fields is 12 bytes.
                size = 0 + CodedOutputStream.computeFloatSize(1, this.horizontal);
            }

            if ((this.bitField & 2) == 2) {
                size += CodedOutputStream.computeFloatSize(2, this.vertical);
            }

            if ((this.bitField & 4) == 4) {
                size += CodedOutputStream.computeBoolSize(3, this.flipped);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static Margins.MarginsBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new Margins();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Margins.MarginsBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    Margins other = (Margins) obj2;
                    // As in Font, the merge visitor takes other's value only when other has that
                    // field's bit set; otherwise this value stays.
                    this.horizontal = visitor.visitFloat(this.hasHorizontal(), this.horizontal, other.hasHorizontal(), other.horizontal);
                    this.vertical = visitor.visitFloat(this.hasVertical(), this.vertical, other.hasVertical(), other.vertical);
                    this.flipped = visitor.visitBoolean(this.hasFlipped(), this.flipped, other.hasFlipped(), other.flipped);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField |= other.bitField;
                    }

                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    boolean done = false;

                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 13 is field 1, wire type 5 (32-bit). The bit is set before
                                // the read, so a read failure still leaves the bit set in the
                                // partial message attached to the exception.
                                case 13:
                                    this.bitField |= 1;
                                    this.horizontal = input.readFloat();
                                    break;
                                // Tag 21 is field 2, also a 32-bit float.
                                case 21:
                                    this.bitField |= 2;
                                    this.vertical = input.readFloat();
                                    break;
                                // Tag 24 is field 3 as a varint; readBool treats any nonzero value
                                // as true.
                                case 24:
                                    this.bitField |= 4;
                                    this.flipped = input.readBool();
                                    break;
                                default:
                                    if (!this.parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException exception) {
                            exception.setUnfinishedMessage(this);
                            throw new RuntimeException(exception);
                        } catch (IOException exception) {
                            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                            wrapped.setUnfinishedMessage(this);
                            throw new RuntimeException(wrapped);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Margins.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static Margins getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Margins> parser() {
            // Returns the lazily created shared parser, which Settings2 uses for field 2.
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class MarginsBuilder extends GeneratedMessageLite.Builder<Margins, MarginsBuilder> implements MarginsOrBuilder {
            MarginsBuilder(byte marker) {
                this();
            }

            private MarginsBuilder() {
                super(Margins.DEFAULT_INSTANCE);
            }

            /**
             * Setting 0.0f still sets the bit, so the zero is written explicitly rather than left
             * out.
             */
            public final Margins.MarginsBuilder setHorizontal(float horizontal) {
                this.copyOnWrite();
                Margins margins = (Margins) this.instance;
                margins.bitField |= 1;
                margins.horizontal = horizontal;
                return this;
            }

            public final Margins.MarginsBuilder setVertical(float vertical) {
                this.copyOnWrite();
                Margins margins = (Margins) this.instance;
                margins.bitField |= 2;
                margins.vertical = vertical;
                return this;
            }

            /**
             * Setting false marks the field present, so the false is written on output.
             */
            public final Margins.MarginsBuilder setFlipped(boolean flipped) {
                this.copyOnWrite();
                Margins margins = (Margins) this.instance;
                margins.bitField |= 4;
                margins.flipped = flipped;
                return this;
            }
        }
    }

    public interface MarginsOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * A run of text with fixed32 start and end indices, float letter spacing, an int32 colour, a
     * repeated list of Vertex points (field 6), a FontMask enum (field 7) and a float stroke width
     * (field 8).
     */
    public static final class TextRun extends GeneratedMessageLite<TextRun, TextRun.TextRunBuilder> implements TextRunOrBuilder {
        private static volatile Parser<TextRun> PARSER;
        private static final TextRun DEFAULT_INSTANCE = new TextRun();
        /**
         * fixed32 on the wire, so it always takes 4 bytes whatever the value. Negative values
         * round-trip as the same 32 bits.
         */
        public int startIndex;
        public int endIndex;
        public float letterSpacing;
        /**
         * Written as an int32 varint. A value with the top bit set, such as 0xFF000000, is
         * negative as an int and costs 10 varint bytes.
         */
        public int color;
        public float strokeWidth;
        /**
         * Has-bits in field order: 1 text, 2 start, 4 end, 8 spacing, 16 colour, 32 mask, 64
         * stroke. The points list has no bit.
         */
        private int bitField;
        public String text = "";
        public Internal.ProtobufList<Vertex> points = emptyProtobufList();
        /**
         * Raw enum number, 1 by default. hasMask stays false until the mask is set, so the default
         * 1 is not written.
         */
        public int maskNumber = 1;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private TextRun() {
        }

        public final boolean hasText() {
            return (this.bitField & 1) == 1;
        }

        private boolean hasStartIndex() {
            return (this.bitField & 2) == 2;
        }

        private boolean hasEndIndex() {
            return (this.bitField & 4) == 4;
        }

        private boolean hasLetterSpacing() {
            return (this.bitField & 8) == 8;
        }

        private boolean hasColor() {
            return (this.bitField & 16) == 16;
        }

        /**
         * Public presence check for the mask, since maskNumber alone cannot tell the default 1
         * from an explicit 1.
         */
        public final boolean hasMask() {
            return (this.bitField & 32) == 32;
        }

        private boolean hasStrokeWidth() {
            return (this.bitField & 64) == 64;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if ((this.bitField & 1) == 1) {
                codedOutputStream.writeString(1, this.text);
            }
            if ((this.bitField & 2) == 2) {
                codedOutputStream.writeFixed32(2, this.startIndex);
            }
            if ((this.bitField & 4) == 4) {
                codedOutputStream.writeFixed32(3, this.endIndex);
            }
            if ((this.bitField & 8) == 8) {
                codedOutputStream.writeFloat(4, this.letterSpacing);
            }
            if ((this.bitField & 16) == 16) {
                codedOutputStream.writeInt32(5, this.color);
            }
            // Points are written after field 5 and before field 7, so the output stays in
            // field-number order.
            for (int i = 0; i < this.points.size(); ++i) {
                codedOutputStream.writeMessage(6, this.points.get(i));
            }
            if ((this.bitField & 32) == 32) {
                codedOutputStream.writeEnum(7, this.maskNumber);
            }
            if ((this.bitField & 64) == 64) {
                codedOutputStream.writeFloat(8, this.strokeWidth);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            if ((this.bitField & 1) == 1) {
                size = CodedOutputStream.computeStringSize(1, this.text) + 0;
            } else {
                size = 0;
            }
            if ((this.bitField & 2) == 2) {
                // A fixed32 field always adds 5 bytes: one tag byte and four data bytes.
                size += CodedOutputStream.computeFixed32Size(2, this.startIndex);
            }
            if ((this.bitField & 4) == 4) {
                size += CodedOutputStream.computeFixed32Size(3, this.endIndex);
            }
            if ((this.bitField & 8) == 8) {
                size += CodedOutputStream.computeFloatSize(4, this.letterSpacing);
            }
            if ((this.bitField & 16) == 16) {
                // Between 2 and 11 bytes, depending on the varint length of the colour; negative
                // values take the most.
                size += CodedOutputStream.computeInt32Size(5, this.color);
            }
            for (int i = 0; i < this.points.size(); ++i) {
                size += CodedOutputStream.computeMessageSize(6, this.points.get(i));
            }
            if ((this.bitField & 32) == 32) {
                // FontMask's only value, 1, adds 2 bytes here.
                size += CodedOutputStream.computeEnumSize(7, this.maskNumber);
            }
            if ((this.bitField & 64) == 64) {
                size += CodedOutputStream.computeFloatSize(8, this.strokeWidth);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static TextRun.TextRunBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new TextRun();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the points list; later additions through the builder copy it first.
                    this.points.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new TextRunBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    TextRun other = (TextRun) obj2;
                    this.text = visitor.visitString(this.hasText(), this.text, other.hasText(), other.text);
                    this.startIndex = visitor.visitInt(this.hasStartIndex(), this.startIndex, other.hasStartIndex(), other.startIndex);
                    this.endIndex = visitor.visitInt(this.hasEndIndex(), this.endIndex, other.hasEndIndex(), other.endIndex);
                    this.letterSpacing = visitor.visitFloat(this.hasLetterSpacing(), this.letterSpacing, other.hasLetterSpacing(), other.letterSpacing);
                    this.color = visitor.visitInt(this.hasColor(), this.color, other.hasColor(), other.color);
                    // Points are merged as a list without a has-bit, so a merge appends other's
                    // points.
                    this.points = visitor.visitList(this.points, other.points);
                    // The mask merges by has-bit like the scalars, not by value, so other's
                    // default 1 does not override this mask unless other has the bit set.
                    this.maskNumber = visitor.visitInt(this.hasMask(), this.maskNumber, other.hasMask(), other.maskNumber);
                    this.strokeWidth = visitor.visitFloat(this.hasStrokeWidth(), this.strokeWidth, other.hasStrokeWidth(), other.strokeWidth);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField |= other.bitField;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 10 is field 1, length-delimited text; the last occurrence
                                // wins.
                                case 10: {
                                    String value = input.readString();
                                    this.bitField |= 1;
                                    this.text = value;
                                    break;
                                }
                                // Tag 21 is field 2, wire type 5 (fixed 32-bit).
                                case 21:
                                    this.bitField |= 2;
                                    this.startIndex = input.readFixed32();
                                    break;
                                // Tag 29 is field 3, wire type 5.
                                case 29:
                                    this.bitField |= 4;
                                    this.endIndex = input.readFixed32();
                                    break;
                                // Tag 37 is field 4, a 32-bit float.
                                case 37:
                                    this.bitField |= 8;
                                    this.letterSpacing = input.readFloat();
                                    break;
                                // Tag 40 is field 5, a varint.
                                case 40:
                                    this.bitField |= 16;
                                    this.color = input.readInt32();
                                    break;
                                // Tag 50 is field 6, length-delimited; each occurrence appends one
                                // Vertex.
                                case 50:
                                    if (!this.points.isModifiable()) {
                                        this.points = GeneratedMessageLite.mutableCopy(this.points);
                                    }
                                    this.points.add(input.readMessage(Vertex.parser(), extensionRegistry));
                                    break;
                                // Tag 56 is field 7, a varint; only 1 maps to a FontMask.
                                case 56: {
                                    int rawValue = input.readEnum();
                                    // Unknown enum numbers are kept as unknown varint fields.
                                    if (FontMask.forNumber(rawValue) == null) {
                                        // A mask number such as 0 or 2 is kept as an unknown
                                        // varint under field 7, and hasMask and maskNumber stay
                                        // unchanged.
                                        super.mergeVarintField(7, rawValue);
                                    } else {
                                        this.bitField |= 32;
                                        this.maskNumber = rawValue;
                                    }
                                    break;
                                }
                                // Tag 69 is field 8, ((8 << 3) | 5).
                                case 69:
                                    this.bitField |= 64;
                                    this.strokeWidth = input.readFloat();
                                    break;
                                default:
                                    if (!this.parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException exception) {
                            exception.setUnfinishedMessage(this);
                            throw new RuntimeException(exception);
                        } catch (IOException exception) {
                            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                            wrapped.setUnfinishedMessage(this);
                            throw new RuntimeException(wrapped);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (TextRun.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static TextRun getDefaultInstance() {
            // Returns the shared frozen instance that Settings2.getText falls back to.
            return DEFAULT_INSTANCE;
        }

        public static Parser<TextRun> parser() {
            // Returns the lazily created shared parser, which Settings2 uses for field 3.
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class TextRunBuilder extends GeneratedMessageLite.Builder<TextRun, TextRun.TextRunBuilder> implements TextRunOrBuilder {
            TextRunBuilder(byte marker) {
                this();
            }

            private TextRunBuilder() {
                super(TextRun.DEFAULT_INSTANCE);
            }

            /**
             * Rejects null with NullPointerException after copyOnWrite. On success the text and
             * its bit are set together.
             */
            public final TextRun.TextRunBuilder setText(String text) {
                this.copyOnWrite();
                TextRun textRun = (TextRun) this.instance;
                if (text == null) {
                    throw new NullPointerException();
                }
                textRun.bitField |= 1;
                textRun.text = text;
                return this;
            }

            /**
             * Any int is accepted, including negatives, since the field is written as raw 32 bits.
             */
            public final TextRun.TextRunBuilder setStartIndex(int startIndex) {
                this.copyOnWrite();
                TextRun textRun = (TextRun) this.instance;
                textRun.bitField |= 2;
                textRun.startIndex = startIndex;
                return this;
            }

            public final TextRun.TextRunBuilder setEndIndex(int endIndex) {
                this.copyOnWrite();
                TextRun textRun = (TextRun) this.instance;
                textRun.bitField |= 4;
                textRun.endIndex = endIndex;
                return this;
            }

            public final TextRun.TextRunBuilder setLetterSpacing(float letterSpacing) {
                this.copyOnWrite();
                TextRun textRun = (TextRun) this.instance;
                textRun.bitField |= 8;
                textRun.letterSpacing = letterSpacing;
                return this;
            }

            /**
             * Sets the colour and has-bit 16; negative values are allowed but cost ten varint
             * bytes on output.
             */
            public final TextRun.TextRunBuilder setColor(int color) {
                this.copyOnWrite();
                TextRun textRun = (TextRun) this.instance;
                textRun.bitField |= 16;
                textRun.color = color;
                return this;
            }

            /**
             * Copies the builder's list if it is frozen, then appends every element of values in
             * iteration order. Points already in the list stay in front.
             */
            public final TextRun.TextRunBuilder addAllPoints(Iterable<? extends Vertex> values) {
                this.copyOnWrite();
                TextRun textRun = (TextRun) this.instance;
                if (!textRun.points.isModifiable()) {
                    textRun.points = GeneratedMessageLite.mutableCopy(textRun.points);
                }
                AbstractMessageLite.addAll(values, textRun.points);
                return this;
            }

            /**
             * Stores the constant's number, so with the only constant, BRUSH, maskNumber becomes 1
             * and has-bit 32 is set. A null mask throws before either changes.
             */
            public final TextRun.TextRunBuilder setMask(FontMask fontMask) {
                this.copyOnWrite();
                TextRun textRun = (TextRun) this.instance;
                if (fontMask == null) {
                    throw new NullPointerException();
                }
                textRun.bitField |= 32;
                textRun.maskNumber = fontMask.number;
                return this;
            }

            /**
             * Sets the stroke width and has-bit 64, so even 0.0f is written.
             */
            public final TextRun.TextRunBuilder setStrokeWidth(float strokeWidth) {
                this.copyOnWrite();
                TextRun textRun = (TextRun) this.instance;
                textRun.bitField |= 64;
                textRun.strokeWidth = strokeWidth;
                return this;
            }
        }
    }

    public interface TextRunOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Nine optional style fields, each with its own has-bit: six floats, a style name string and
     * three booleans.
     */
    public static final class Appearance extends GeneratedMessageLite<Appearance, Appearance.AppearanceBuilder> implements AppearanceOrBuilder {
        private static volatile Parser<Appearance> PARSER;
        private static final Appearance DEFAULT_INSTANCE = new Appearance();
        /**
         * Bits follow field order: 1 opacity, 2 blurRadius, 4 styleName, 8 bold, 16 outlineWidth,
         * 32 shadowOffset, 64 italic, 128 rotation, 256 underline.
         */
        private int bitField;
        public float opacity;
        public float blurRadius;
        public String styleName = "";
        public boolean bold;
        public float outlineWidth;
        public float shadowOffset;
        public boolean italic;
        public float rotation;
        public boolean underline;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private Appearance() {
        }

        /**
         * The presence checks in this group are used only by VISIT; each tests the bit of its own
         * field.
         */
        private boolean hasOpacity() { return (this.bitField & 1) == 1; }

        private boolean hasBlurRadius() { return (this.bitField & 2) == 2; }

        private boolean hasStyleName() { return (this.bitField & 4) == 4; }

        private boolean hasBold() { return (this.bitField & 8) == 8; }

        private boolean hasOutlineWidth() { return (this.bitField & 16) == 16; }

        private boolean hasShadowOffset() { return (this.bitField & 32) == 32; }

        private boolean hasItalic() { return (this.bitField & 64) == 64; }

        private boolean hasRotation() { return (this.bitField & 128) == 128; }

        private boolean hasUnderline() { return (this.bitField & 256) == 256; }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Each field is written only when its bit is set, in field order 1 to 9.
            if ((this.bitField & 1) == 1) {
                codedOutputStream.writeFloat(1, this.opacity);
            }
            if ((this.bitField & 2) == 2) {
                codedOutputStream.writeFloat(2, this.blurRadius);
            }
            if ((this.bitField & 4) == 4) {
                codedOutputStream.writeString(3, this.styleName);
            }
            if ((this.bitField & 8) == 8) {
                codedOutputStream.writeBool(4, this.bold);
            }
            if ((this.bitField & 16) == 16) {
                codedOutputStream.writeFloat(5, this.outlineWidth);
            }
            if ((this.bitField & 32) == 32) {
                codedOutputStream.writeFloat(6, this.shadowOffset);
            }
            if ((this.bitField & 64) == 64) {
                codedOutputStream.writeBool(7, this.italic);
            }
            if ((this.bitField & 128) == 128) {
                codedOutputStream.writeFloat(8, this.rotation);
            }
            if ((this.bitField & 256) == 256) {
                codedOutputStream.writeBool(9, this.underline);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int cached = this.memoizedSerializedSize;
            if (cached != -1) {
                return cached;
            }
            int size;
            if ((this.bitField & 1) == 1) {
                // Opacity alone gives 5 bytes. Adding bold (2 bytes) and a 6-character ASCII style
                // name (1 + 1 + 6) gives 15.
                size = CodedOutputStream.computeFloatSize(1, this.opacity) + 0;
            } else {
                size = 0;
            }
            if ((this.bitField & 2) == 2) {
                size += CodedOutputStream.computeFloatSize(2, this.blurRadius);
            }
            if ((this.bitField & 4) == 4) {
                size += CodedOutputStream.computeStringSize(3, this.styleName);
            }
            if ((this.bitField & 8) == 8) {
                size += CodedOutputStream.computeBoolSize(4, this.bold);
            }
            if ((this.bitField & 16) == 16) {
                size += CodedOutputStream.computeFloatSize(5, this.outlineWidth);
            }
            if ((this.bitField & 32) == 32) {
                size += CodedOutputStream.computeFloatSize(6, this.shadowOffset);
            }
            if ((this.bitField & 64) == 64) {
                size += CodedOutputStream.computeBoolSize(7, this.italic);
            }
            if ((this.bitField & 128) == 128) {
                size += CodedOutputStream.computeFloatSize(8, this.rotation);
            }
            if ((this.bitField & 256) == 256) {
                // A set bool always adds 2 bytes, true or false.
                size += CodedOutputStream.computeBoolSize(9, this.underline);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static AppearanceBuilder newBuilder() {
            // Gives a builder seeded with the frozen default Appearance, on which every has-bit is
            // clear.
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new Appearance();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new AppearanceBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    Appearance appearance = (Appearance) obj2;
                    // Each field is merged by its own has-bits: other's value is taken only where
                    // other has that field set.
                    this.opacity = visitor.visitFloat(hasOpacity(), this.opacity, appearance.hasOpacity(), appearance.opacity);
                    this.blurRadius = visitor.visitFloat(hasBlurRadius(), this.blurRadius, appearance.hasBlurRadius(), appearance.blurRadius);
                    this.styleName = visitor.visitString(hasStyleName(), this.styleName, appearance.hasStyleName(), appearance.styleName);
                    this.bold = visitor.visitBoolean(hasBold(), this.bold, appearance.hasBold(), appearance.bold);
                    this.outlineWidth = visitor.visitFloat(hasOutlineWidth(), this.outlineWidth, appearance.hasOutlineWidth(), appearance.outlineWidth);
                    this.shadowOffset = visitor.visitFloat(hasShadowOffset(), this.shadowOffset, appearance.hasShadowOffset(), appearance.shadowOffset);
                    this.italic = visitor.visitBoolean(hasItalic(), this.italic, appearance.hasItalic(), appearance.italic);
                    this.rotation = visitor.visitFloat(hasRotation(), this.rotation, appearance.hasRotation(), appearance.rotation);
                    this.underline = visitor.visitBoolean(hasUnderline(), this.underline, appearance.hasUnderline(), appearance.underline);
                    // As in the other messages, only a real merge widens the has-bits.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField |= appearance.bitField;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tags follow (field << 3) | wire type. Floats use type 5 (13, 21,
                                // 45, 53, 69), booleans type 0 (32, 56, 72) and the style name
                                // type 2 (26).
                                case 13:
                                    this.bitField |= 1;
                                    this.opacity = input.readFloat();
                                    break;
                                case 21:
                                    this.bitField |= 2;
                                    this.blurRadius = input.readFloat();
                                    break;
                                case 26: {
                                    // readString decodes the length-prefixed bytes as UTF-8; a
                                    // repeated field 3 replaces the earlier name.
                                    String value = input.readString();
                                    this.bitField |= 4;
                                    this.styleName = value;
                                    break;
                                }
                                case 32:
                                    this.bitField |= 8;
                                    this.bold = input.readBool();
                                    break;
                                case 45:
                                    this.bitField |= 16;
                                    this.outlineWidth = input.readFloat();
                                    break;
                                case 53:
                                    this.bitField |= 32;
                                    this.shadowOffset = input.readFloat();
                                    break;
                                case 56:
                                    this.bitField |= 64;
                                    this.italic = input.readBool();
                                    break;
                                case 69:
                                    this.bitField |= 128;
                                    this.rotation = input.readFloat();
                                    break;
                                case 72:
                                    this.bitField |= 256;
                                    this.underline = input.readBool();
                                    break;
                                default:
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException exception) {
                            exception.setUnfinishedMessage(this);
                            throw new RuntimeException(exception);
                        } catch (IOException exception) {
                            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                            wrapped.setUnfinishedMessage(this);
                            throw new RuntimeException(wrapped);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Appearance.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static Appearance getDefaultInstance() {
            // Returns the shared frozen instance that Settings2.getAppearance falls back to.
            return DEFAULT_INSTANCE;
        }

        public static Parser<Appearance> parser() {
            // Returns the lazily created shared parser, which Settings2 uses for field 1.
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class AppearanceBuilder extends GeneratedMessageLite.Builder<Appearance, AppearanceBuilder> implements AppearanceOrBuilder {

            AppearanceBuilder(byte marker) {
                this();
            }

            private AppearanceBuilder() {
                super(Appearance.DEFAULT_INSTANCE);
            }

            /**
             * Every setter in this builder copies first and then sets its value and bit together,
             * so a value equal to the default is still written.
             */
            public final AppearanceBuilder setOpacity(float value) {
                copyOnWrite();
                Appearance appearance = (Appearance) this.instance;
                appearance.bitField |= 1;
                appearance.opacity = value;
                return this;
            }

            public final AppearanceBuilder setBlurRadius(float value) {
                copyOnWrite();
                Appearance appearance = (Appearance) this.instance;
                appearance.bitField |= 2;
                appearance.blurRadius = value;
                return this;
            }

            /**
             * Rejects null with NullPointerException after copyOnWrite; on success it sets bit 4
             * and the name.
             */
            public final AppearanceBuilder setStyleName(String str) {
                copyOnWrite();
                Appearance appearance = (Appearance) this.instance;
                if (str == null) {
                    throw new NullPointerException();
                }
                appearance.bitField |= 4;
                appearance.styleName = str;
                return this;
            }

            public final AppearanceBuilder setBold(boolean value) {
                copyOnWrite();
                Appearance appearance = (Appearance) this.instance;
                appearance.bitField |= 8;
                appearance.bold = value;
                return this;
            }

            public final AppearanceBuilder setOutlineWidth(float value) {
                copyOnWrite();
                Appearance appearance = (Appearance) this.instance;
                appearance.bitField |= 16;
                appearance.outlineWidth = value;
                return this;
            }

            public final AppearanceBuilder setShadowOffset(float value) {
                copyOnWrite();
                Appearance appearance = (Appearance) this.instance;
                appearance.bitField |= 32;
                appearance.shadowOffset = value;
                return this;
            }

            public final AppearanceBuilder setItalic(boolean value) {
                copyOnWrite();
                Appearance appearance = (Appearance) this.instance;
                appearance.bitField |= 64;
                appearance.italic = value;
                return this;
            }

            public final AppearanceBuilder setRotation(float value) {
                copyOnWrite();
                Appearance appearance = (Appearance) this.instance;
                appearance.bitField |= 128;
                appearance.rotation = value;
                return this;
            }

            public final AppearanceBuilder setUnderline(boolean value) {
                copyOnWrite();
                Appearance appearance = (Appearance) this.instance;
                appearance.bitField |= 256;
                appearance.underline = value;
                return this;
            }
        }
    }

    public interface AppearanceOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * A point with three float coordinates (fields 1 to 3) and an integer kind sent as fixed32
     * (field 4), each with a has-bit.
     */
    public static final class Vertex extends GeneratedMessageLite<Vertex, Vertex.VertexBuilder> implements VertexOrBuilder {
        private static volatile Parser<Vertex> PARSER;
        private static final Vertex DEFAULT_INSTANCE = new Vertex();
        public float x;
        public float y;
        public float z;
        /**
         * fixed32 on the wire, so it always costs 4 bytes plus the tag, whatever the value.
         */
        public int kind;
        /**
         * Has-bits: 1 x, 2 y, 4 z, 8 kind.
         */
        private int bitField;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private Vertex() {
        }

        private boolean hasX() {
            return (this.bitField & 1) == 1;
        }

        private boolean hasY() {
            return (this.bitField & 2) == 2;
        }

        private boolean hasZ() {
            return (this.bitField & 4) == 4;
        }

        private boolean hasKind() {
            return (this.bitField & 8) == 8;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Written in field order; unset coordinates are left out rather than written as 0.
            if ((this.bitField & 1) == 1) {
                codedOutputStream.writeFloat(1, this.x);
            }
            if ((this.bitField & 2) == 2) {
                codedOutputStream.writeFloat(2, this.y);
            }
            if ((this.bitField & 4) == 4) {
                codedOutputStream.writeFloat(3, this.z);
            }
            if ((this.bitField & 8) == 8) {
                codedOutputStream.writeFixed32(4, this.kind);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // With all four fields set: 3 × 5 bytes of floats plus 5 bytes for kind gives 20
            // bytes.
            if ((this.bitField & 1) == 1) {
                size = 0 + CodedOutputStream.computeFloatSize(1, this.x);
            }
            if ((this.bitField & 2) == 2) {
                size += CodedOutputStream.computeFloatSize(2, this.y);
            }
            if ((this.bitField & 4) == 4) {
                size += CodedOutputStream.computeFloatSize(3, this.z);
            }
            if ((this.bitField & 8) == 8) {
                size += CodedOutputStream.computeFixed32Size(4, this.kind);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static Vertex.VertexBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new Vertex();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new VertexBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    Vertex other = (Vertex) obj2;
                    // Each coordinate is merged by has-bit, so a merge from a Vertex with only z
                    // set changes only z.
                    this.x = visitor.visitFloat(this.hasX(), this.x, other.hasX(), other.x);
                    this.y = visitor.visitFloat(this.hasY(), this.y, other.hasY(), other.y);
                    this.z = visitor.visitFloat(this.hasZ(), this.z, other.hasZ(), other.z);
                    this.kind = visitor.visitInt(this.hasKind(), this.kind, other.hasKind(), other.kind);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField |= other.bitField;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tags 13, 21 and 29 are fields 1 to 3 as 32-bit floats.
                                case 13:
                                    this.bitField |= 1;
                                    this.x = input.readFloat();
                                    break;
                                case 21:
                                    this.bitField |= 2;
                                    this.y = input.readFloat();
                                    break;
                                case 29:
                                    this.bitField |= 4;
                                    this.z = input.readFloat();
                                    break;
                                // Tag 37 is field 4, fixed 32-bit; readFixed32 returns the raw
                                // bits as an int.
                                case 37:
                                    this.bitField |= 8;
                                    this.kind = input.readFixed32();
                                    break;
                                default:
                                    if (!this.parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException exception) {
                            exception.setUnfinishedMessage(this);
                            throw new RuntimeException(exception);
                        } catch (IOException exception) {
                            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                            wrapped.setUnfinishedMessage(this);
                            throw new RuntimeException(wrapped);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Vertex.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static Parser<Vertex> parser() {
            // Returns the lazily created shared parser, which TextRun uses for each point.
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class VertexBuilder extends GeneratedMessageLite.Builder<Vertex, Vertex.VertexBuilder> implements VertexOrBuilder {
            VertexBuilder(byte marker) {
                this();
            }

            private VertexBuilder() {
                // Seeds the builder with the frozen default Vertex, on which every has-bit is
                // clear.
                super(Vertex.DEFAULT_INSTANCE);
            }
        }
    }

    public interface VertexOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Font categories with wire numbers 1 to 5. Font stores only the number and maps it back
     * through forNumber.
     */
    public enum FontCategory implements Internal.EnumLite {
        SANS_SERIF(1),
        SERIF(2),
        DISPLAY(3),
        HANDWRITING(4),
        MONOSPACE(5);

        /**
         * Adapts forNumber to the library's number-lookup interface, so it also returns null for
         * numbers that have no constant.
         */
        private static final Internal.EnumLiteMap<FontCategory> internalValueMap = new Internal.EnumLiteMap<FontCategory>() {
            @Override
            public FontCategory findValueByNumber(int number) {
                return FontCategory.forNumber(number);
            }
        };
        /**
         * The wire number that setCategory stores and getNumber reports.
         */
        final int number;

        @Override
        public final int getNumber() {
            return this.number;
        }

        /**
         * Returns null for any number outside 1 to 5, such as 0 or 6. Font's parser uses that null
         * to send the value to unknown fields, and getCategory uses it to fall back to SANS_SERIF.
         */
        public static FontCategory forNumber(int value) {
            switch (value) {
                case 1:
                    return SANS_SERIF;
                case 2:
                    return SERIF;
                case 3:
                    return DISPLAY;
                case 4:
                    return HANDWRITING;
                case 5:
                    return MONOSPACE;
                default:
                    return null;
            }
        }

        FontCategory(int value) {
            this.number = value;
        }
    }

    /**
     * Mask kinds for TextRun. BRUSH, with number 1, is the only constant.
     */
    public enum FontMask implements Internal.EnumLite {
        BRUSH(1);

        /**
         * Same adapter as FontCategory's, delegating to forNumber.
         */
        private static final Internal.EnumLiteMap<FontMask> internalValueMap = new Internal.EnumLiteMap<FontMask>() {
            @Override
            public FontMask findValueByNumber(int number) {
                return FontMask.forNumber(number);
            }
        };
        final int number;

        @Override
        public final int getNumber() {
            return this.number;
        }

        public static FontMask forNumber(int value) {
            // Any value other than 1 gives null, so 0, the varint default, also counts as unknown,
            // and TextRun keeps it as an unknown field.
            return value != 1 ? null : FontMask.BRUSH;
        }

        FontMask(int value) {
            this.number = value;
        }
    }
}
