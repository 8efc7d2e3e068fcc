/*
 * Each constant is a key in the FieldSelector EnumSets, which start out holding all of them.
 */
package com.brasara.bundle;

/**
 * The blocks of the order screen that a field selection can show.
 */
public enum OrderField {
    Tariff,
    RouteLength,
    SectorName,
    ClientPhoneNumber,
    AdressFrom,
    AdressTo,
    TimeCreate,
    DateCreate,
    Cost,
    TimeSupply,
    DateSupply,
    Description,
    Options
}
