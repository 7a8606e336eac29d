/*
 * Passes runtime type arguments to fastjson's TypeReference, so BaseResp<T> is parsed with T set
 * to the given class.
 */
package app.net.api;

import com.alibaba.fastjson.TypeReference;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import java.lang.reflect.Type;

public class ResponseType<T> extends TypeReference<BaseResp<T>> {
    public ResponseType(Object outerThis, Type... attrs) {
        super(attrs);
    }
}
