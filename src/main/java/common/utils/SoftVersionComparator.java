/*
 * Orders DiagSoftBaseInfoDTO objects by version number, splitting each version into alternating
 * digit and non-digit runs and comparing them pair by pair.
 */
package common.utils;

import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import java.math.BigInteger;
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

        // Digit runs in version strings are compared as numbers, other parts as text,
        // so "V9.00" sorts before "V10.00".
        Collator collator=Collator.getInstance();
        // The lookarounds split only where a digit meets a non-digit, so "V1.2.1" becomes V, 1, .,
        // 2, ., 1.
        String[] p1=o1.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
        String[] p2=o2.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
        for (int i = 0; i < Math.min(p1.length, p2.length); i++) {
            // BigInteger compares digit runs of any length without overflow and treats leading
            // zeros as equal, so "00" and "0" compare equal here.
            int c = p1[i].matches("\\d+") && p2[i].matches("\\d+")
                    ? new BigInteger(p1[i]).compareTo(new BigInteger(p2[i]))
                    : collator.compare(p1[i], p2[i]);
            if (c != 0) return c;
        }
        // With all shared parts equal, fewer parts sort first: "V1.2" (4 parts) precedes "V1.2.1"
        // (6 parts).
        if (p1.length != p2.length) return p1.length - p2.length;
        // The whole-string collation breaks the remaining ties, such as "V1.0" against "V1.00",
        // whose parts compare equal.
        return collator.getCollationKey(o1).compareTo(
                collator.getCollationKey(o2));    }
}
