package com.galralia.network.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 컬렉션 및 배열의 유틸리티 클래스
 *
 */
public class CollectionUtils {

    /**
     * 배열이 비었는지(null 이거나 길이가 0) 판단한다.
     *
     * @param objs 배열
     * @return 비었는지 여부
     */
    public static boolean isEmpty(Object[] objs) {
        return 0 == length(objs);
    }

    /**
     * 컬렉션이 비었는지(null 이거나 크기가 0) 판단한다.
     *
     * @param collection 컬렉션
     * @return 비었는지 여부
     */
    public static boolean isEmpty(Collection<?> collection) {
        return 0 == length(collection);
    }

    /**
     * 맵이 비었는지(null 이거나 크기가 0) 판단한다.
     *
     * @param map 맵
     * @return 비었는지 여부
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return 0 == length(map);
    }

    /**
     * 배열 길이를 가져온다<br>
     * objs가 null이면 반환 값은 0 이다.
     *
     * @param objs 배열
     * @return 길이
     */
    public static int length(Object[] objs) {
        if (null == objs) {
            return 0;
        }
        return objs.length;
    }

    /**
     * 컬렉션 요소 개수를 반환한다<br>
     * collection이 null이면 반환 값은 0 이다.
     *
     * @param collection 컬렉션
     * @return 요소 개수
     */
    public static int length(Collection<?> collection) {
        if (null == collection) {
            return 0;
        }
        return collection.size();
    }

    /**
     * 맵 요소 개수를 가져온다<br>
     * map이 null이면 반환 값은 0 이다.
     *
     * @param map 맵
     * @return 요소 개수
     */
    public static int length(Map<?, ?> map) {
        return null == map ? 0 : map.size();
    }

    /**
     * 배열에서 첫 번째 요소를 얻는다. 빈 배열이거나 null이면 null 이 반환된다.
     *
     * @param <O>   배열의 요소 타입
     * @param array 배열
     * @return 첫 번째 요소, 배열이 비었으면 null
     */
    public static <O> O pickupFirst(O[] array) {
        if (isEmpty(array)) {
            return null;
        }
        return array[0];
    }

    /**
     * 컬렉션 요소 개수를 가져온다. null이면 0이 반환된다.
     *
     * @param collection 컬렉션
     * @return 요소 개수
     */
    public int size(Collection<?> collection) {
        return (collection == null) ? 0 : collection.size();
    }

	/**
	 * 구분자로 구분된 문자열을 리스트로 만들어 반환한다.<br>
	 *
	 */
    public static List<String> delimiterStringToList(String delimiter, String message) throws IOException {
		// Only message is checked; a null delimiter fails inside Pattern.quote.
		if (message == null) {
			throw new IOException("input parameter is null.");
		}

        // Pattern.quote makes delimiters like "." or "|" literal. split drops trailing empty
        // strings, so "012345;" gives ["012345"]. The list is fixed-size, and add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(message.split(Pattern.quote(delimiter)));
    }

    /**
     * List 객체에 저장된 문자열을 구분자를 이용해서 하나의 문자열로 만들어 반환한다.<br>
     * 각 요소 뒤에 구분자를 붙인다.
     *
     * @param delimiter 구분자
     * @param list      문자열 리스트
     * @return 연결된 문자열
     */
    public static String listToDelimiterString(String delimiter, List<String> list) {
        // A delimiter follows every element, e.g. ["a","b"] gives "a;b;", and an empty list gives
        // "". delimiterStringToList turns that back into ["a","b"].
        StringBuilder sb = new StringBuilder();

        for (Iterator<String> listIterator = list.iterator(); listIterator.hasNext();) {
			sb.append(listIterator.next());
			sb.append(delimiter);
		}

        return sb.toString();
    }

    public static void main(String[] args) {
        try {
            // Shows that the trailing ';' yields one element, not two.
            final List<String> list = CollectionUtils.delimiterStringToList(";", "012345;");
            for (int i = 0; i < list.size(); i++) {
                final String data = list.get(i);
                System.out.println(String.format("[%d][%s]", i, data));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
