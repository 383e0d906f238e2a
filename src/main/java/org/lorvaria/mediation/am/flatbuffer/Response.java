// FlatBuffers table of the strategy response (schema: src/main/fbs/am_strategy.fbs), written in the
// form flatc generates for Java.

package org.lorvaria.mediation.am.flatbuffer;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class Response extends Table {
  public static Response getRootAsResponse(ByteBuffer _bb) { return getRootAsResponse(_bb, new Response()); }
  /**
   * Works like InletRequest's root reader: it switches to little-endian order, then follows the
   * leading relative offset to the table.
   */
  public static Response getRootAsResponse(ByteBuffer _bb, Response obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Response __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Allocates a new accessor on every call; passing a reused ResultData to the other overload
   * avoids that.
   */
  public ResultData data() { return data(new ResultData()); }
  /**
   * Returns null when the field is absent. Otherwise __indirect follows the stored relative offset
   * to the nested table in the same buffer.
   */
  public ResultData data(ResultData obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  /**
   * dataOffset must be a ResultData table that was finished before startTable was called here.
   */
  public static int createResponse(FlatBufferBuilder builder, int dataOffset) {
    builder.startTable(1);
    Response.addData(builder, dataOffset);
    return Response.endResponse(builder);
  }

  public static void addData(FlatBufferBuilder builder, int dataOffset) { builder.addOffset(0, dataOffset, 0); }
  public static int endResponse(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
