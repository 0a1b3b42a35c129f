/*
 * Converts CounterName objects to and from JSON objects with the two string fields "counterName"
 * and "counterNo". parse walks the object field by field and hands each value to parseField, which
 * ignores names it does not know; serialize writes only non-null fields.
 */
package jp.dravador.robotteacher2.project;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class BatchItemOfflineDataBackup$CounterName$$JsonObjectMapper extends JsonMapper<BatchItemOfflineDataBackup.CounterName> {
  @Override
  public BatchItemOfflineDataBackup.CounterName parse(JsonParser jsonParser) throws IOException {
    BatchItemOfflineDataBackup.CounterName instance = new BatchItemOfflineDataBackup.CounterName();
    // A parser that has not been advanced yet has no current token, so it is moved to the first
    // one; a parser already on an array element is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null inside a list, is skipped whole and
    // yields null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of any nested object or array that parseField left unread, so the next
      // nextToken lands on a field name or END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BatchItemOfflineDataBackup.CounterName instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("counterName".equals(fieldName)) {
      // A JSON null gives null here, while numbers and booleans come back as their text.
      instance.counterName = jsonParser.getValueAsString(null);
    }
    else if ("counterNo".equals(fieldName)) {
      instance.counterNo = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(BatchItemOfflineDataBackup.CounterName object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false writes only the fields, for a caller that has already opened the enclosing
    // object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.counterName != null) {
      jsonGenerator.writeStringField("counterName", object.counterName);
    }
    if (object.counterNo != null) {
      jsonGenerator.writeStringField("counterNo", object.counterNo);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
