// FlatBuffers table of the strategy request (schema: src/main/fbs/am_strategy.fbs), written in the
// form flatc generates for Java.

package org.lorvaria.mediation.am.flatbuffer;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class InletRequest extends Table {
  public static InletRequest getRootAsInletRequest(ByteBuffer _bb) { return getRootAsInletRequest(_bb, new InletRequest()); }
  /**
   * Sets the caller's buffer to little-endian, which every later FlatBuffers read relies on. It
   * then adds the 4-byte root offset stored at the current position to that position, giving the
   * table's start.
   */
  public static InletRequest getRootAsInletRequest(ByteBuffer _bb, InletRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public InletRequest __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /** The request params, a JSON object. */
  public String body() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }

  /**
   * bodyOffset must come from a string created on the builder before startTable, because nested
   * objects cannot be created while a table is open.
   */
  public static int createInletRequest(FlatBufferBuilder builder, int bodyOffset) {
    builder.startTable(1);
    InletRequest.addBody(builder, bodyOffset);
    return InletRequest.endInletRequest(builder);
  }

  /**
   * Slot 0 is the field that body() reads at vtable offset 4, so changing one means changing the
   * other.
   */
  public static void addBody(FlatBufferBuilder builder, int bodyOffset) { builder.addOffset(0, bodyOffset, 0); }
  public static int endInletRequest(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
