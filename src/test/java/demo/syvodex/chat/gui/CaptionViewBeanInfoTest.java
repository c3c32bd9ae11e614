/*
 * Checks that bean introspection of CaptionView reports no properties at all.
 */
package demo.syvodex.chat.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.beans.Introspector;
import org.junit.jupiter.api.Test;

class CaptionViewBeanInfoTest {
  @Test
  void givesBeanContainersNoProperties() throws Exception {
    assertEquals(0, Introspector.getBeanInfo(CaptionView.class)
                 .getPropertyDescriptors().length);
  }
}
