/*
 * Converts a Group to and from a JSON object holding three arrays: "counterNameList", "ioNameList"
 * and "programs". parse runs the field loop, and parseField builds a fresh ArrayList for each
 * recognised array, handing every element to the CounterName, IOName or Program mapper. serialize
 * writes each non-null list as an array and passes every element to the matching mapper with
 * writeStartAndEnd true, so each element becomes its own object. Field order in the input does not
 * matter, and unknown fields are skipped.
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

public final class BatchItemOfflineDataBackup$Group$$JsonObjectMapper extends JsonMapper<BatchItemOfflineDataBackup.Group> {
  /**
   * Element mappers are looked up once when the class loads and are shared by every parse and
   * serialize call.
   */
  private static final JsonMapper<BatchItemOfflineDataBackup.Program> JP_KAWASAKI_ROBOTTEACHER2_PROJECT_BATCHITEMOFFLINEDATABACKUP_PROGRAM__JSONOBJECTMAPPER = LoganSquare.mapperFor(BatchItemOfflineDataBackup.Program.class);
  private static final JsonMapper<BatchItemOfflineDataBackup.CounterName> JP_KAWASAKI_ROBOTTEACHER2_PROJECT_BATCHITEMOFFLINEDATABACKUP_COUNTERNAME__JSONOBJECTMAPPER = LoganSquare.mapperFor(BatchItemOfflineDataBackup.CounterName.class);
  private static final JsonMapper<BatchItemOfflineDataBackup.IOName> JP_KAWASAKI_ROBOTTEACHER2_PROJECT_BATCHITEMOFFLINEDATABACKUP_IONAME__JSONOBJECTMAPPER = LoganSquare.mapperFor(BatchItemOfflineDataBackup.IOName.class);

  @Override
  public BatchItemOfflineDataBackup.Group parse(JsonParser jsonParser) throws IOException {
    BatchItemOfflineDataBackup.Group instance = new BatchItemOfflineDataBackup.Group();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value such as a JSON null is skipped and returns null. LoganSquare.parse of
    // such text therefore gives a null Group.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a field name, moves to its value and lets parseField consume it.
    // skipChildren then jumps past any array or object left unread, for example an unknown field
    // holding a list.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BatchItemOfflineDataBackup.Group instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("counterNameList".equals(fieldName)) {
      // Only an array is read. A JSON null or any other value for this field sets the list to
      // null, so an absent list and a null list look alike to later code.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<BatchItemOfflineDataBackup.CounterName> list = new ArrayList<BatchItemOfflineDataBackup.CounterName>();
        // Each nextToken lands on an element's START_OBJECT, which the element mapper consumes up
        // to its END_OBJECT, so the next call sees the next element or END_ARRAY. A null element
        // comes back null from the mapper and is kept as a null entry, so [{...}, null] gives a
        // list of size two.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          BatchItemOfflineDataBackup.CounterName item = JP_KAWASAKI_ROBOTTEACHER2_PROJECT_BATCHITEMOFFLINEDATABACKUP_COUNTERNAME__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(item);
        }
        instance.counterNameList = list;
      }
      else {
        instance.counterNameList = null;
      }
    }
    else if ("ioNameList".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<BatchItemOfflineDataBackup.IOName> list = new ArrayList<BatchItemOfflineDataBackup.IOName>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          BatchItemOfflineDataBackup.IOName item = JP_KAWASAKI_ROBOTTEACHER2_PROJECT_BATCHITEMOFFLINEDATABACKUP_IONAME__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(item);
        }
        instance.ioNameList = list;
      }
      else {
        instance.ioNameList = null;
      }
    }
    else if ("programs".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<BatchItemOfflineDataBackup.Program> list = new ArrayList<BatchItemOfflineDataBackup.Program>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          BatchItemOfflineDataBackup.Program item = JP_KAWASAKI_ROBOTTEACHER2_PROJECT_BATCHITEMOFFLINEDATABACKUP_PROGRAM__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(item);
        }
        instance.programs = list;
      }
      else {
        instance.programs = null;
      }
    }
  }

  @Override
  public void serialize(BatchItemOfflineDataBackup.Group object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<BatchItemOfflineDataBackup.CounterName> lcounterNameList = object.counterNameList;
    // A null list writes nothing, not even the field name, so it reads back as null. An empty list
    // writes [] and reads back as an empty list.
    if (lcounterNameList != null) {
      jsonGenerator.writeFieldName("counterNameList");
      jsonGenerator.writeStartArray();
      for (BatchItemOfflineDataBackup.CounterName element : lcounterNameList) {
        // Null entries are dropped, so a list holding [a, null, b] is written as two objects and
        // reads back with size two.
        if (element != null) {
          JP_KAWASAKI_ROBOTTEACHER2_PROJECT_BATCHITEMOFFLINEDATABACKUP_COUNTERNAME__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<BatchItemOfflineDataBackup.IOName> lioNameList = object.ioNameList;
    if (lioNameList != null) {
      jsonGenerator.writeFieldName("ioNameList");
      jsonGenerator.writeStartArray();
      for (BatchItemOfflineDataBackup.IOName element : lioNameList) {
        if (element != null) {
          JP_KAWASAKI_ROBOTTEACHER2_PROJECT_BATCHITEMOFFLINEDATABACKUP_IONAME__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<BatchItemOfflineDataBackup.Program> lprograms = object.programs;
    if (lprograms != null) {
      jsonGenerator.writeFieldName("programs");
      jsonGenerator.writeStartArray();
      for (BatchItemOfflineDataBackup.Program element : lprograms) {
        if (element != null) {
          JP_KAWASAKI_ROBOTTEACHER2_PROJECT_BATCHITEMOFFLINEDATABACKUP_PROGRAM__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Closes the object only if this call opened it; writeStartAndEnd must be the same at both
    // ends.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
