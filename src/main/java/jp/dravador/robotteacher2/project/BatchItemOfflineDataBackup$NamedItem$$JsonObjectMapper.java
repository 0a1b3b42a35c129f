/*
 * Maps NamedItem to and from JSON with Jackson's streaming parser and generator. parse moves the
 * parser onto an object and hands each field to parseField; parseField fills only name and datas
 * and ignores any other field. serialize writes the same shape back and leaves out null fields, so
 * a round trip keeps what parse understands.
 */
package jp.dravador.robotteacher2.project;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes a NamedItem as a JSON object with the string field "name" and the object
 * "datas" of string values.
 */
public final class BatchItemOfflineDataBackup$NamedItem$$JsonObjectMapper extends JsonMapper<BatchItemOfflineDataBackup.NamedItem> {
  @Override
  public BatchItemOfflineDataBackup.NamedItem parse(JsonParser jsonParser) throws IOException {
    BatchItemOfflineDataBackup.NamedItem instance = new BatchItemOfflineDataBackup.NamedItem();
    // A fresh parser has read no token yet. Inside an array, the caller has already moved onto the
    // element, so this step is skipped.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that isn't an object, such as a number or null, is skipped whole, and the caller
    // gets null instead of an item.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // This moves from the FIELD_NAME token onto the field's value, which is where parseField
      // expects the parser to be.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For an unknown field whose value is an object or array, this jumps past it so the loop
      // resumes at the next name. After "datas" the parser sits on END_OBJECT, where this call
      // does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BatchItemOfflineDataBackup.NamedItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("name".equals(fieldName)) {
      // JSON null gives null. Numbers and booleans come back as their text, for example 5 becomes
      // "5".
      instance.name = jsonParser.getValueAsString(null);
    }
    else if ("datas".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, String> map = new HashMap<String, String>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // Inside the object, the current token is the key's FIELD_NAME, so getText returns the
          // key.
          String key = jsonParser.getText();
          jsonParser.nextToken();
          // A repeated key keeps the last value. A nested object or array as a value is stored as
          // null and then skipped by the next call.
          map.put(key, jsonParser.getValueAsString(null));
          jsonParser.skipChildren();
        }
        instance.datas = map;
      }
      else {
        instance.datas = null;
      }
    }
  }

  @Override
  public void serialize(BatchItemOfflineDataBackup.NamedItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, the fields are written into an object that the caller has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    Map<String, String> ldatas = object.datas;
    if (ldatas != null) {
      jsonGenerator.writeFieldName("datas");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, String> entry : ldatas.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey());
        // Null values are written as JSON null, which parseField reads back as null, so they
        // survive a round trip.
        if (entry.getValue() != null) {
          jsonGenerator.writeString(entry.getValue());
        }
        else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
