// FlatBuffers table inside the strategy response (schema: src/main/fbs/am_strategy.fbs), written
// in the form flatc generates for Java.

package org.lorvaria.mediation.am.flatbuffer;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class ResultData extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  /**
   * There is no root reader, because this table is only reached nested, through Response.data,
   * which passes in the resolved position.
   */
  public ResultData __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /** The strategy answer, a JSON object. */
  public String resultData() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }

  /**
   * Must run before Response.createResponse so that the returned offset can fill its data field.
   * resultDataOffset is a string created before this call.
   */
  public static int createResultData(FlatBufferBuilder builder, int resultDataOffset) {
    builder.startTable(1);
    ResultData.addResultData(builder, resultDataOffset);
    return ResultData.endResultData(builder);
  }

  /**
   * Slot 0 matches the vtable offset 4 that resultData() reads.
   */
  public static void addResultData(FlatBufferBuilder builder, int resultDataOffset) { builder.addOffset(0, resultDataOffset, 0); }
  public static int endResultData(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
