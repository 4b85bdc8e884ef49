package common.utils;

import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import java.text.Collator;
import java.util.Comparator;

/**
 * 软件版本进行排序
 */
public class SoftVersionComparator implements Comparator<DiagSoftBaseInfoDTO> {
    @Override
    public int compare(DiagSoftBaseInfoDTO diagDto1, DiagSoftBaseInfoDTO diagDto2) {

        String o1=diagDto1.getVersionNo();
        String o2=diagDto2.getVersionNo();

        // Version strings are compared as text, not as numbers. "V10.00" sorts before "V9.00"
        // because '1' comes before '9'.
        Collator collator=Collator.getInstance();
        return collator.getCollationKey(o1).compareTo(
                collator.getCollationKey(o2));    }
}
