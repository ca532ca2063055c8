// Stand-in for WorkManager's WorkGenerationalId: a type only.
package model;

public class GenerationalWorkId {
}
