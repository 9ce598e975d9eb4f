/*
 * A Gson factory that wraps the adapter Gson would otherwise choose for each type. Writing is
 * unchanged, but a failure while reading a value yields null instead of aborting the whole parse.
 * getDelegateAdapter skips this factory so it does not wrap itself.
 */
package cn.welravia.common_config.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                try {
                    T ret = delegate.read(in);
                    return ret;
                } catch (Throwable th) {
                    // Skips the tokens of the value at the reader's position so the enclosing
                    // object or array can keep parsing.
                    consumeAll(in);
                    return null;
                }
            }

            private void consumeAll(JsonReader in) throws IOException {
                // At the end of an array or object there is no value to skip.
                if (!in.hasNext()) {
                    return;
                }
                JsonToken peek=in.peek();
                if(peek== JsonToken.STRING){
                    in.nextString();
                }else if(peek== JsonToken.BEGIN_ARRAY){
                    in.beginArray();
                    while (in.hasNext()) {
                        consumeAll(in);
                    }
                    in.endArray();
                }else if(peek== JsonToken.BEGIN_OBJECT){
                    in.beginObject();
                    while (in.hasNext()) {
                        consumeAll(in);
                    }
                    in.endObject();
                }else if(peek== JsonToken.END_ARRAY){
                    in.endArray();
                }else if(peek== JsonToken.END_OBJECT){
                    in.endObject();
                }else if(peek== JsonToken.NUMBER){
                    // Numbers are read as strings, so any size or precision is skipped without
                    // overflow.
                    in.nextString();
                }else if(peek== JsonToken.BOOLEAN){
                    in.nextBoolean();
                }else if(peek== JsonToken.NAME){
                    in.nextName();
                    // A property name is followed by its value, which is skipped too.
                    consumeAll(in);
                }else if(peek== JsonToken.NULL){
                    in.nextNull();
                }
            }
        };
    }
}
