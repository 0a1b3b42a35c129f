/*
 * Maps a Program, which holds a list of NamedItem, to and from JSON as {"items":[...]}. The read
 * loop and the field skipping match the NamedItem mapper, and each list element is handed to that
 * mapper. A missing "items" field, or one that isn't an array, leaves items null; on writing, a
 * null list omits the field.
 */
package jp.dravador.robotteacher2.project;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a Program with the list field "items".
 */
public final class BatchItemOfflineDataBackup$Program$$JsonObjectMapper extends JsonMapper<BatchItemOfflineDataBackup.Program> {
  /**
   * This is resolved once, when the class loads, and shared by parse and serialize for every
   * element.
   */
  private static final JsonMapper<BatchItemOfflineDataBackup.NamedItem> JP_DRAVADOR_ROBOTTEACHER2_PROJECT_BATCHITEMOFFLINEDATABACKUP_NAMEDITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(BatchItemOfflineDataBackup.NamedItem.class);

  @Override
  public BatchItemOfflineDataBackup.Program parse(JsonParser jsonParser) throws IOException {
    BatchItemOfflineDataBackup.Program instance = new BatchItemOfflineDataBackup.Program();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After "items" the parser is on END_ARRAY, where this does nothing. It matters only for
      // unknown fields with object or array values.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BatchItemOfflineDataBackup.Program instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("items".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<BatchItemOfflineDataBackup.NamedItem> list = new ArrayList<BatchItemOfflineDataBackup.NamedItem>();
        // Each nextToken lands on an element's first token, so the NamedItem parser starts there
        // without advancing. A non-object element parses to null and is still added, so
        // [{"name":"a"}, 5] gives a list of size 2 with null second.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          BatchItemOfflineDataBackup.NamedItem item = JP_DRAVADOR_ROBOTTEACHER2_PROJECT_BATCHITEMOFFLINEDATABACKUP_NAMEDITEM__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(item);
        }
        instance.items = list;
      }
      else {
        instance.items = null;
      }
    }
  }

  @Override
  public void serialize(BatchItemOfflineDataBackup.Program object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<BatchItemOfflineDataBackup.NamedItem> litems = object.items;
    if (litems != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();
      for (BatchItemOfflineDataBackup.NamedItem element : litems) {
        // Null elements are dropped on writing, so [a, null, b] is written as two items and reads
        // back with size 2, shifting the later indexes.
        if (element != null) {
          // true, because each array element needs its own braces.
          JP_DRAVADOR_ROBOTTEACHER2_PROJECT_BATCHITEMOFFLINEDATABACKUP_NAMEDITEM__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
