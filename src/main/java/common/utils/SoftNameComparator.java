/*
 * Orders DiagSoftBaseInfoDTO objects by soft name using the default locale's Collator, so names
 * sort by language rules rather than by raw char values.
 */
package common.utils;

import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import java.text.Collator;
import java.util.Comparator;

/**
 * 根据软件名进行排序,从小到大
 */
public class SoftNameComparator implements Comparator<DiagSoftBaseInfoDTO>{

    @Override
    public int compare(DiagSoftBaseInfoDTO diagDto1, DiagSoftBaseInfoDTO diagDto2) {

        String o1=diagDto1.getSoftName();
        String o2=diagDto2.getSoftName();

        // A Collator is obtained on every comparison, so the order follows the default locale at
        // the time of the sort.
        Collator collator=Collator.getInstance();
        return collator.getCollationKey(o1).compareTo(
                collator.getCollationKey(o2));
    }

}
