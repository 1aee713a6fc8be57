package au.com.tq.connect.lib.mapper;

import rx.functions.Func1;

/**
 * <p>Maps an entity that came from one source, e.g. an ATDW object, to a database or another object, 
 * e.g. a Connect object.</p>
 */
public interface EntityMapper<T1, T2> extends Func1<T1, T2> { }
