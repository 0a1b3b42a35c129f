/*
 * Converts IOName objects to and from JSON objects with the string fields "ioName" and "signalNo".
 * parse reads each field through parseField and ignores unknown names, and serialize leaves out
 * null fields, so a round trip keeps both strings, with null ones staying null.
 */
package jp.dravador.robotteacher2.project;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class BatchItemOfflineDataBackup$IOName$$JsonObjectMapper extends JsonMapper<BatchItemOfflineDataBackup.IOName> {
  @Override
  public BatchItemOfflineDataBackup.IOName parse(JsonParser jsonParser) throws IOException {
    BatchItemOfflineDataBackup.IOName instance = new BatchItemOfflineDataBackup.IOName();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or any other non-object value is skipped and gives null, which the Group mapper
    // stores as a null list entry.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested value under an unrecognised name, keeping the loop on field boundaries.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BatchItemOfflineDataBackup.IOName instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("ioName".equals(fieldName)) {
      // Non-string scalars are read as their text, and a JSON null as null.
      instance.ioName = jsonParser.getValueAsString(null);
    }
    else if ("signalNo".equals(fieldName)) {
      instance.signalNo = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(BatchItemOfflineDataBackup.IOName object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With false, the caller must open and close the surrounding object itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.ioName != null) {
      jsonGenerator.writeStringField("ioName", object.ioName);
    }
    if (object.signalNo != null) {
      jsonGenerator.writeStringField("signalNo", object.signalNo);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
