/*
 * Declares an empty interface with no members or constants.
 */
package dungeons.attack;

public interface AttackList {
    
}
