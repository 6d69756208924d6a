/*
 * Fills the route table passed to loadInto with two provider entries in the "arouter" group, one
 * for the autowired service and one for the interceptor service, each keyed by the path its
 * RouteMeta carries.
 */
package com.drabefen.fastmeetingcloud;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;
import com.alibaba.android.arouter.core.AutowiredServiceImpl;
import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.alibaba.android.arouter.facade.model.RouteMeta;

public class ArouterServiceRouteGroup implements IRouteGroup {
  /**
   * Load router map.
   *
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A second call with the same map overwrites both entries rather than adding duplicates.
    atlas.put("/arouter/service/autowired", RouteMeta.build(RouteType.PROVIDER, AutowiredServiceImpl.class, "/arouter/service/autowired", "arouter", null, -1, Integer.MIN_VALUE));
    atlas.put("/arouter/service/interceptor", RouteMeta.build(RouteType.PROVIDER, InterceptorServiceImpl.class, "/arouter/service/interceptor", "arouter", null, -1, Integer.MIN_VALUE));
  }
}
