/*
 * Static 2D vector helpers on cocos2d CGPoints: side-of-line tests built on the cross product,
 * point-to-line and in-circle distances, line intersection, and reflection of a motion vector off
 * a surface. The point and triangle tests all reduce to CheckVectorInClockwiseSide. Every segment
 * and ray test goes through GetIntersectPointWithVector, then filters that infinite-line crossing
 * against bounding boxes or the ray's direction. No state is shared; results come back as return
 * values or, for the perpendicular-distance helper, through AtomicReference holders.
 */
package com.fenbenia.framework;

import java.util.concurrent.atomic.AtomicReference;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public abstract class GeometryMethod {
	
	/**
	 * True when CheckVector lies in the wedge swept clockwise from AnticlockwiseBoundVector to
	 * ClockwiseBoundVector. The two half-plane tests are joined with AND, so the wedge can span at
	 * most half a turn. A vector along the anticlockwise bound counts as inside, because zero
	 * passes the first test. A vector along the clockwise bound counts as outside, because zero
	 * fails the negated second test.
	 */
	public static  boolean CheckVectorBoundedByTwoVector (CGPoint CheckVector, CGPoint AnticlockwiseBoundVector, CGPoint ClockwiseBoundVector)
	{
		boolean isFitAnticlockwiseBound = CheckVectorInClockwiseSide(CheckVector, AnticlockwiseBoundVector);
		boolean isFitClockwiseBound = (CheckVectorInClockwiseSide(CheckVector, ClockwiseBoundVector)) ? false:true;
		return isFitAnticlockwiseBound && isFitClockwiseBound;
	}
	
	public static  boolean CheckVectorInClockwiseSide (CGPoint CheckVector, CGPoint LineVector)
	{
		// ccpCross gives CheckVector.x*LineVector.y - CheckVector.y*LineVector.x. With y pointing
		// up, Check (1,0) against Line (0,1) gives 1, so it is clockwise. Collinear vectors of
		// either sense give 0 and count as clockwise.
		return CGPoint.ccpCross(CheckVector, LineVector) >= 0.0f;
	}
	
	public static  boolean CheckPointInClockwiseSide(CGPoint CheckPoint , CGPoint LinePoint1, CGPoint LinePoint2)
	{
		// Both vectors start at LinePoint1, so this tests which side of the directed line
		// LinePoint1→LinePoint2 the point falls on. Points on that line or its extension return
		// true.
		CGPoint SideVector = CGPoint.ccpSub(LinePoint2, LinePoint1);
		CGPoint CheckVector = CGPoint.ccpSub(CheckPoint, LinePoint1);
		return CheckVectorInClockwiseSide(CheckVector, SideVector);
	}
	
	/**
	 * The vertices must run clockwise: then an interior point is on the clockwise side of each
	 * edge P1→P2, P2→P3 and P3→P1, and points on an edge pass too. With anticlockwise order an
	 * interior point fails the first test and the method returns false.
	 */
	public static  boolean PointInTriangle(CGPoint Point1, CGPoint Point2, CGPoint Point3, CGPoint CheckPoint)
	{
		if (!CheckPointInClockwiseSide(CheckPoint, Point1, Point2)) return false;
		if (!CheckPointInClockwiseSide(CheckPoint, Point2, Point3)) return false;
		return CheckPointInClockwiseSide(CheckPoint, Point3, Point1);
	}
	
	/**
	 * Direction is taken as a unit vector, since the dot product is the signed distance along the
	 * line only when its length is 1; the projection is negative for points behind
	 * VectorStartPoint. Example: start (0,0), Direction (1,0), point (3,4) gives Diff (3,4),
	 * projection 3, foot offset (3,0), Perpendicular (0,-4), so PerpendicularDistance is 4.
	 */
	public static  void PerpendicularDistanceForPointVector (CGPoint VectorStartPoint, CGPoint Direction, CGPoint CalculationPoint, AtomicReference<Float> PerpendicularDistance, AtomicReference<Float> ProjectionDistance)
	{		
		// get Points Vector
		CGPoint Diff =  CGPoint.ccpSub(CalculationPoint, VectorStartPoint);
		
		// Point Project Vector length
		ProjectionDistance.set(CGPoint.ccpDot(Diff,Direction));
		
		// Perpendicular Distance
		CGPoint DirectionVector = CGPoint.ccpMult(Direction, ProjectionDistance.get().floatValue());
		CGPoint Perpendicular = CGPoint.ccpSub(DirectionVector, Diff);
		// A point on the line gives a zero vector, and the distance is then set to exactly 0.
		if (Perpendicular.x == 0.0f && Perpendicular.y == 0.0f)
		{
			PerpendicularDistance.set(0.0f);
		}
		else
		{
			PerpendicularDistance.set(CGPoint.ccpLength(Perpendicular));
		}
	}
	
	/**
	 * Returns how far one travels from StartPoint along a unit Direction before leaving the
	 * circle. With d the offset from the centre, along = d·Direction and across =
	 * d·perp(Direction). The exit lies sqrt(r² - across²) past the foot of the centre, so the
	 * result is that half-chord minus along. Example: centre (0,0), r 5, start (-3,0), Direction
	 * (1,0) gives along -3, across 0 and half-chord 5, so the result is 8, reaching (5,0).
	 */
	public static  float GetVectorLengthInCircle (CGPoint CircleCentre, float Radius, CGPoint StartPoint, CGPoint Direction)
	{
		CGPoint PointDiffVector = CGPoint.ccpSub(StartPoint, CircleCentre);
		CGPoint PerpVector = CGPoint.ccpPerp(Direction);
		float ProjectLength = CGPoint.ccpDot(PointDiffVector, Direction);
		float PerpProjectLength = CGPoint.ccpDot(PointDiffVector,  PerpVector);
		
		// When the line misses the circle, |across| > Radius makes the root argument negative and
		// Math.sqrt yields NaN. A StartPoint already past the exit gives a negative value: start
		// (10,0) in the example above yields 5 - 10 = -5.
		float ChordLength = (float) Math.sqrt(Radius * Radius - PerpProjectLength * PerpProjectLength);
		return ChordLength - ProjectLength;

	}
	
	/**
	 * Returns the distance from StartPoint to where the two lines cross, with three outcomes.
	 * Parallel lines give 0, and a crossing behind CheckStartPoint relative to CheckVector gives
	 * -1. Otherwise the result is the unsigned length; Direction's sense is not checked, so a
	 * crossing behind StartPoint still yields a positive length.
	 */
	public static  float GetVectorLengthIntersectVector (CGPoint CheckStartPoint, CGPoint CheckVector, CGPoint StartPoint, CGPoint Direction)
	{
		float Result;
		
		CGPoint IntersectPoint = GetIntersectPointWithVector(CheckStartPoint, CheckVector, StartPoint, Direction);
		if (IntersectPoint == null) Result = 0.0f;
		else
		{
			// Vector from StartPoint to IntersectPoint
			CGPoint ResultVector = CGPoint.ccp(IntersectPoint.x - StartPoint.x,IntersectPoint.y - StartPoint.y);
			
			// Vector from CheckPoint to IntersectPoint
			CGPoint CheckResultVector = CGPoint.ccp(IntersectPoint.x - CheckStartPoint.x,IntersectPoint.y - CheckStartPoint.y);		

			// if there is IntersectPoint but Behide.
			if (CGPoint.ccpDot(CheckVector, CheckResultVector) < 0.0f)
			{
				Result = -1.0f;
			}
			else
			{
				Result = CGPoint.ccpLength(ResultVector);
			}
		}
		return Result;
	}
	
	/**
	 * Intersects two infinite lines, each given as a point and a direction, so the directions'
	 * length and sense don't matter. A non-vertical line becomes y = slope·(x - x0) + y0, and a
	 * vertical one fixes x directly. Returns null only for parallel lines.
	 */
	public static  CGPoint GetIntersectPointWithVector(CGPoint CheckStartPoint, CGPoint CheckVector, CGPoint StartPoint, CGPoint Direction)
	{
		CGPoint point;
		// A zero cross product means parallel vectors, whatever their length or sense.
		if (CheckVector.x * Direction.y == CheckVector.y * Direction.x)
		{
			point = null;
		}
		else
		{
			// Line B check point
			boolean CheckX = true;
			// WhichCheckX records which line has a usable slope when the other is vertical: 0 for
			// the CheckVector line, 1 for the Direction line. Parallel lines have already been
			// excluded, so at most one line can be vertical.
			int WhichCheckX = 0;
			// Intersect point
			float x = 0f;
			float y = 0f;
			// Line A Slope
			float slopeA = 0f;
			// Line B Slope
			float slopeB = 0f;
			
			
			if (CheckVector.x == 0)
			{
				x = CheckStartPoint.x;
				CheckX = false;
			}
			else
			{
				slopeA = CheckVector.y / CheckVector.x;
				WhichCheckX = 0;
			}
			if (Direction.x == 0)
			{
				x = StartPoint.x;
				CheckX = false;
			}
			else
			{
				slopeB = Direction.y / Direction.x;
				WhichCheckX = 1;
			}
			if (CheckX)
			{
				// Equates the two slope forms and solves for x; the denominator is nonzero because
				// parallel lines returned earlier. Example: CheckStartPoint (0,0) with CheckVector
				// (1,1), and StartPoint (0,2) with Direction (1,-1), give slopes 1 and -1, so x =
				// (0 - 0 + 2 - 0)/2 = 1 and y = 1.
				x = (CheckStartPoint.x * slopeA - StartPoint.x * slopeB + StartPoint.y - CheckStartPoint.y) / (slopeA - slopeB);
				y = (x - CheckStartPoint.x) * slopeA + CheckStartPoint.y;
			}
			else
			{
				// x is already fixed by the vertical line, so y comes from the other line's slope
				// form.
				if (WhichCheckX == 0)
				{
					y = (x - CheckStartPoint.x) * slopeA + CheckStartPoint.y;
				}
				else if (WhichCheckX == 1)
				{
					y = (x - StartPoint.x) * slopeB + StartPoint.y;
				}
			}

			point = CGPoint.ccp(x, y);
			
		}
		return point;
	}
	
	/**
	 * Segment-versus-segment test: both directions are derived from the endpoints and normalised
	 * before the shared check.
	 */
	public static  boolean CheckIntersectWithTwoLine(CGPoint Point01, CGPoint Point02, CGPoint Point03, CGPoint Point04)
	{
		CGPoint Vector1 = CGPoint.ccpNormalize(CGPoint.ccpSub(Point02, Point01));
		CGPoint Vector2 = CGPoint.ccpNormalize(CGPoint.ccpSub(Point04, Point03));
		return CheckIntersectWithTwoLineWithVector(Point01, Point02, Vector1, Point03, Point04, Vector2);
	}
	
	/**
	 * Vector1 and Vector2 only set the line directions, so they must point along Point01→Point02
	 * and Point03→Point04. The crossing of the infinite lines must fall inside the overlap of the
	 * two segments' bounding boxes, widened by 1.0 on every side, so a crossing up to one unit
	 * outside still counts.
	 */
	public static  boolean CheckIntersectWithTwoLineWithVector(CGPoint Point01, CGPoint Point02, CGPoint Vector1, CGPoint Point03, CGPoint Point04, CGPoint Vector2)
	{
		// Intersect area
		CGRect Rect01 = CGRect.make(
				Math.min(Point01.x,Point02.x), 
				Math.min(Point01.y,Point02.y), 
				Math.abs(Point01.x - Point02.x), 
				Math.abs(Point01.y - Point02.y) 
				);
		CGRect Rect02 = CGRect.make(
				Math.min(Point03.x,Point04.x), 
				Math.min(Point03.y,Point04.y), 
				Math.abs(Point03.x - Point04.x), 
				Math.abs(Point03.y - Point04.y) 
				);
		float x;
		// x, y, maxX and maxY bound the overlap of the boxes, taking the larger origins and the
		// smaller far edges. When the boxes don't overlap, x exceeds maxX or y exceeds maxY.
		if (Rect01.origin.x > Rect02.origin.x) x = Rect01.origin.x;
		else x = Rect02.origin.x;
		
		float y;
		if (Rect01.origin.y > Rect02.origin.y) y = Rect01.origin.y;
		else y = Rect02.origin.y;
		
		float maxX;
		if (CGRect.maxX(Rect01) < CGRect.maxX(Rect02)) maxX = CGRect.maxX(Rect01); 
		else maxX = CGRect.maxX(Rect02);
		
		float maxY;
		if (CGRect.maxY(Rect01) < CGRect.maxY(Rect02)) maxY = CGRect.maxY(Rect01); 
		else maxY = CGRect.maxY(Rect02);
		
		// Rect ccp(x,y) ccp(maxX - x, maxY - y)
		
		CGPoint IntersectPoint = GetIntersectPointWithVector(Point01, Vector1, Point03, Vector2);
		
		// Parallel lines give no point and count as not intersecting, even when the two segments
		// overlap along one line.
		if (IntersectPoint == null) return false;
		else if ( IntersectPoint.x < x-1.0f || IntersectPoint.x > maxX+1.0f
				|| IntersectPoint.y < y-1.0f || IntersectPoint.y > maxY+1.0f) return false;
		else return true;
		
	}
	
	/**
	 * Same widened box-overlap test as CheckIntersectWithTwoLineWithVector, but it returns the
	 * crossing point itself. It returns (-1,-1) when the lines are parallel or the crossing falls
	 * outside the overlap.
	 */
	public static  CGPoint GetIntersectWithTwoLine(CGPoint Point01, CGPoint Point02, CGPoint Point03, CGPoint Point04)
	{
		CGPoint Vector1 = CGPoint.ccpNormalize(CGPoint.ccpSub(Point02, Point01));
		CGPoint Vector2 = CGPoint.ccpNormalize(CGPoint.ccpSub(Point04, Point03));
		
		// 交點範圍
		CGRect Rect01 = CGRect.make(
				Math.min(Point01.x,Point02.x), 
				Math.min(Point01.y,Point02.y), 
				Math.abs(Point01.x - Point02.x), 
				Math.abs(Point01.y - Point02.y) 
				);
		CGRect Rect02 = CGRect.make(
				Math.min(Point03.x,Point04.x), 
				Math.min(Point03.y,Point04.y), 
				Math.abs(Point03.x - Point04.x), 
				Math.abs(Point03.y - Point04.y) 
				);
		float x;
		if (Rect01.origin.x > Rect02.origin.x) x = Rect01.origin.x;
		else x = Rect02.origin.x;
		
		float y;
		if (Rect01.origin.y > Rect02.origin.y) y = Rect01.origin.y;
		else y = Rect02.origin.y;
		
		float maxX;
		if (CGRect.maxX(Rect01) < CGRect.maxX(Rect02)) maxX = CGRect.maxX(Rect01); 
		else maxX = CGRect.maxX(Rect02);
		
		float maxY;
		if (CGRect.maxY(Rect01) < CGRect.maxY(Rect02)) maxY = CGRect.maxY(Rect01); 
		else maxY = CGRect.maxY(Rect02);
		
		// Rect ccp(x,y) ccp(maxX - x, maxY - y)
		
		CGPoint ReturnValue = CGPoint.ccp(-1.0f, -1.0f);
		CGPoint point = GetIntersectPointWithVector(Point01, Vector1, Point03, Vector2);
		if (point != null) {
			if (point.x < x-1.0f || point.x > maxX+1.0f || point.y < y-1.0f || point.y > maxY+1.0f)
			{ 
				
			}
			else ReturnValue = point;
		}
		
		return ReturnValue;
	}
	
	/**
	 * Same test again, but the result is the distance from Point03 to the crossing, or -1 when
	 * there is none. A crossing exactly at Point03 returns 0.
	 */
	public static  float GetIntersectWithTwoLineWithVector(CGPoint Point01, CGPoint Point02, CGPoint Vector1, CGPoint Point03, CGPoint Point04, CGPoint Vector2)
	{
		// Intersect area
		CGRect Rect01 = CGRect.make(
				Math.min(Point01.x,Point02.x), 
				Math.min(Point01.y,Point02.y), 
				Math.abs(Point01.x - Point02.x), 
				Math.abs(Point01.y - Point02.y) 
				);
		CGRect Rect02 = CGRect.make(
				Math.min(Point03.x,Point04.x), 
				Math.min(Point03.y,Point04.y), 
				Math.abs(Point03.x - Point04.x), 
				Math.abs(Point03.y - Point04.y) 
				);
		float x;
		if (Rect01.origin.x > Rect02.origin.x) x = Rect01.origin.x;
		else x = Rect02.origin.x;
		
		float y;
		if (Rect01.origin.y > Rect02.origin.y) y = Rect01.origin.y;
		else y = Rect02.origin.y;
		
		float maxX;
		if (CGRect.maxX(Rect01) < CGRect.maxX(Rect02)) maxX = CGRect.maxX(Rect01); 
		else maxX = CGRect.maxX(Rect02);
		
		float maxY;
		if (CGRect.maxY(Rect01) < CGRect.maxY(Rect02)) maxY = CGRect.maxY(Rect01); 
		else maxY = CGRect.maxY(Rect02);
		
		// Rect ccp(x,y) ccp(maxX - x, maxY - y)

		float result;
		CGPoint IntersectPoint = GetIntersectPointWithVector(Point01, Vector1, Point03, Vector2);
		
		if (IntersectPoint == null) result = -1.0f;
		else if ( IntersectPoint.x < x-1.0f || IntersectPoint.x > maxX+1.0f
				|| IntersectPoint.y < y-1.0f || IntersectPoint.y > maxY+1.0f) result = -1.0f;
		else result =  CGPoint.ccpDistance(Point03, IntersectPoint);
		
		return result;
	}
	
	/**
	 * Tests the segment Point01→Point02 against the ray from Point03 along Vector; only the
	 * segment's direction is derived here.
	 */
	public static  boolean CheckIntersectWithLineAndVector(CGPoint Point01, CGPoint Point02, CGPoint Point03, CGPoint Vector)
	{
		CGPoint Vector1 = CGPoint.ccpNormalize(CGPoint.ccpSub(Point02, Point01));
		return CheckIntersectWithLineAndVector(Point01, Point02, Vector1, Point03, Vector);
	}
	
	/**
	 * The crossing must lie within the segment's own bounding box widened by 1.0. It must also not
	 * lie behind Point03: a negative dot product of Point03→crossing with Vector2 rejects it,
	 * while a crossing exactly at Point03 passes.
	 */
	public static  boolean CheckIntersectWithLineAndVector(CGPoint Point01, CGPoint Point02, CGPoint Vector1, CGPoint Point03, CGPoint Vector2)
	{
		CGPoint IntersectPoint = GetIntersectPointWithVector(Point01, Vector1, Point03, Vector2);
		if (IntersectPoint == null) return false;
		else if (IntersectPoint.x < Math.min(Point01.x,Point02.x)-1.0f
				|| IntersectPoint.x > Math.max(Point01.x,Point02.x)+1.0f
				|| IntersectPoint.y < Math.min(Point01.y,Point02.y)-1.0f
				|| IntersectPoint.y > Math.max(Point01.y,Point02.y)+1.0f) return false;
		else
		{
			if (CGPoint.ccpDot(CGPoint.ccpSub(IntersectPoint, Point03), Vector2) < 0.0f) return false;
		}
		return true;
	}
	
	/**
	 * Mirrors IncomeVector about the line along SlideVector. With unit S the result is 2(I·S)S -
	 * I, which keeps the component along S and flips the one across it. Both branches yield S
	 * scaled by 2·ProjectLength, because the two negations in the first cancel. Example: I (1,-1)
	 * hitting a floor with S (1,0) gives ProjectLength 1, outcome (2,0) and result (1,1).
	 */
	public static  CGPoint GetReboundVector(CGPoint IncomeVector, CGPoint SlideVector)
	{
		CGPoint OutcomeVector;
		
		float ProjectLength = CGPoint.ccpDot(IncomeVector, SlideVector);
		
		if (ProjectLength < 0)
		{
			OutcomeVector = CGPoint.ccpMult(CGPoint.ccpNeg(SlideVector), 2.0f * ProjectLength);
			OutcomeVector = CGPoint.ccpNeg(OutcomeVector);
		}
		else
		{
			OutcomeVector = CGPoint.ccpMult(SlideVector, ProjectLength * 2.0f);
		}
		return CGPoint.ccpAdd(OutcomeVector, CGPoint.ccpNeg(IncomeVector) );
	}
	
	/**
	 * ccpPerp turns the normal into a surface direction. Its sign does not matter, because the
	 * rebound uses SlideVector twice.
	 */
	public static  CGPoint GetReboundVectorWithNormal(CGPoint IncomeVector, CGPoint NormalVector)
	{
		CGPoint SlideVector = CGPoint.ccpPerp(NormalVector);
		return GetReboundVector(IncomeVector, SlideVector);
	}
	
	
}
